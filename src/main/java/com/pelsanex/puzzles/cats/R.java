package com.pelsanex.puzzles.cats;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int slide_left=0x7f040000;
        public static final int slide_right=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int AmericanTypeWriterShadow=0x7f070000;
        public static final int puzzle_dividers_color=0x7f070002;
        public static final int puzzle_numbers_color=0x7f070001;
        public static final int puzzle_timer_color=0x7f070003;
        public static final int puzzle_title=0x7f070004;
        public static final int score_activity_message_text=0x7f070006;
        public static final int score_activity_time_text=0x7f070007;
        public static final int select_puzzles_items_text=0x7f070005;
        public static final int settings_puzzle_background=0x7f07000a;
        public static final int settings_puzzle_bordered_box=0x7f07000b;
        public static final int settings_puzzle_bordered_box_border=0x7f07000c;
        public static final int settings_puzzle_size_box_text_color=0x7f07000d;
        public static final int settings_puzzle_size_title=0x7f070009;
        public static final int settings_puzzle_title=0x7f070008;
        public static final int trivia_dialog_item_correct_hoover=0x7f070010;
        public static final int trivia_dialog_item_text=0x7f07000f;
        public static final int trivia_dialog_item_wrong_hoover=0x7f070011;
        public static final int trivia_dialog_title=0x7f07000e;
    }
    public static final class dimen {
        public static final int puzzle_numbers_size=0x7f080000;
        public static final int puzzle_timer_text_size=0x7f080001;
        public static final int puzzle_title_text_size=0x7f080002;
        public static final int score_screen_rating_bar_size=0x7f080003;
        public static final int score_text_size=0x7f08000d;
        public static final int select_puzzle_grid_item_size=0x7f08000a;
        public static final int select_puzzle_margin_title_top_and_bottom=0x7f080004;
        public static final int select_puzzle_margin_title_top_and_bottom_land=0x7f080005;
        public static final int select_puzzle_page_grid_margin=0x7f080008;
        public static final int select_puzzle_page_grid_margin_top=0x7f080009;
        public static final int select_puzzle_rating_bar_size=0x7f080007;
        public static final int select_puzzle_time_text_size=0x7f080006;
        public static final int settings_text_size=0x7f08000b;
        public static final int stars_rating_spacing=0x7f08000c;
        public static final int trivia_dialog_item_text=0x7f08000f;
        public static final int trivia_dialog_title=0x7f08000e;
    }
    public static final class drawable {
        public static final int advertising_banner=0x7f020000;
        public static final int background=0x7f020001;
        public static final int cat_1=0x7f020002;
        public static final int cat_10=0x7f020003;
        public static final int cat_11=0x7f020004;
        public static final int cat_12=0x7f020005;
        public static final int cat_13=0x7f020006;
        public static final int cat_14=0x7f020007;
        public static final int cat_15=0x7f020008;
        public static final int cat_16=0x7f020009;
        public static final int cat_17=0x7f02000a;
        public static final int cat_18=0x7f02000b;
        public static final int cat_19=0x7f02000c;
        public static final int cat_2=0x7f02000d;
        public static final int cat_20=0x7f02000e;
        public static final int cat_3=0x7f02000f;
        public static final int cat_4=0x7f020010;
        public static final int cat_5=0x7f020011;
        public static final int cat_6=0x7f020012;
        public static final int cat_7=0x7f020013;
        public static final int cat_8=0x7f020014;
        public static final int cat_9=0x7f020015;
        public static final int close_image=0x7f020016;
        public static final int close_image_pressed=0x7f020017;
        public static final int empty_answer=0x7f020018;
        public static final int full_image_close_button_par=0x7f020019;
        public static final int good_answer=0x7f02001a;
        public static final int icon=0x7f02001b;
        public static final int info_button_par=0x7f02001c;
        public static final int info_icon=0x7f02001d;
        public static final int info_icon_pressed=0x7f02001e;
        public static final int locked=0x7f02001f;
        public static final int navigation=0x7f020020;
        public static final int off=0x7f020021;
        public static final int on=0x7f020022;
        public static final int puzzle_size=0x7f020023;
        public static final int puzzle_size_pressed=0x7f020024;
        public static final int rating_stars_big=0x7f020025;
        public static final int ratingstars=0x7f020026;
        public static final int score_empty_star=0x7f020027;
        public static final int score_line=0x7f020028;
        public static final int score_option_button=0x7f020029;
        public static final int score_option_button_par=0x7f02002a;
        public static final int score_option_button_pressed=0x7f02002b;
        public static final int score_star=0x7f02002c;
        public static final int settings=0x7f02002d;
        public static final int settings_button_par=0x7f02002e;
        public static final int settings_option=0x7f02002f;
        public static final int settings_option_pressed=0x7f020030;
        public static final int settings_pressed=0x7f020031;
        public static final int settings_resume_button_par=0x7f020032;
        public static final int settings_round_background=0x7f020033;
        public static final int settings_round_full_screen_background_button=0x7f020034;
        public static final int settings_size_button_par=0x7f020035;
        public static final int splash=0x7f020036;
        public static final int splash_land=0x7f020037;
        public static final int star=0x7f020038;
        public static final int star_empty=0x7f020039;
        public static final int title=0x7f02003a;
        public static final int togglebar_selector=0x7f02003b;
        public static final int top=0x7f02003c;
        public static final int trivia_background=0x7f02003d;
        public static final int trivia_paw=0x7f02003e;
        public static final int wrong_answer=0x7f02003f;
    }
    public static final class id {
        public static final int advertising_banner_view=0x7f0b0011;
        public static final int bFullScreenClose=0x7f0b0005;
        public static final int bInfoButton=0x7f0b000d;
        public static final int bInfoDialogClose=0x7f0b0006;
        public static final int bPuzzleChangeSizeAccept=0x7f0b0002;
        public static final int bPuzzleChangeSizeCancel=0x7f0b0003;
        public static final int bPuzzleSize3x3=0x7f0b0030;
        public static final int bPuzzleSize4x4=0x7f0b0031;
        public static final int bPuzzleSize5x5=0x7f0b0032;
        public static final int bPuzzleSize6x6=0x7f0b0033;
        public static final int bScoreActivityMenu=0x7f0b001f;
        public static final int bScoreActivityNext=0x7f0b001e;
        public static final int bScoreActivityRepeat=0x7f0b001d;
        public static final int bSettingsFullImage=0x7f0b0026;
        public static final int bSettingsResumePuzzle=0x7f0b0025;
        public static final int bTriviaDialogAcept=0x7f0b0036;
        public static final int cMTime=0x7f0b000b;
        public static final int frgSettings=0x7f0b000f;
        public static final int gVPuzzlesPageGrid=0x7f0b0022;
        public static final int iVFullImage=0x7f0b0004;
        public static final int iVTriviaItemImage=0x7f0b0037;
        public static final int iVimage=0x7f0b0013;
        public static final int iVlockedOverlay=0x7f0b0014;
        public static final int imageView1=0x7f0b001b;
        public static final int lLPuzzleSizeContainer=0x7f0b002f;
        public static final int lLSelectPuzzleDotsContainer=0x7f0b0023;
        public static final int lLSettingsNumbersContainerOptions=0x7f0b0028;
        public static final int lLSettingsSoundContainerOptions=0x7f0b002b;
        public static final int lVTriviaDialogoptions=0x7f0b0035;
        public static final int rBScoreActivityStars=0x7f0b0019;
        public static final int rBstars=0x7f0b0015;
        public static final int rLBottomAddContainer=0x7f0b0010;
        public static final int rLContainer=0x7f0b0012;
        public static final int rLPuzzleSelectBottomAddContainer=0x7f0b0024;
        public static final int rLScoreContainer=0x7f0b0017;
        public static final int rLTopBarContainer=0x7f0b0009;
        public static final int tBSettingsIcon=0x7f0b000c;
        public static final int tBSettingsNumbers=0x7f0b0029;
        public static final int tBSettingsSound=0x7f0b002c;
        public static final int tRSwitchesContent=0x7f0b0027;
        public static final int tVPuzzle=0x7f0b000e;
        public static final int tVPuzzleSizeTitle=0x7f0b002e;
        public static final int tVPuzzleTitle=0x7f0b000a;
        public static final int tVScoreActivityScoreTitle=0x7f0b001a;
        public static final int tVScoreActivityScoreValue=0x7f0b001c;
        public static final int tVScoreScreenMessage=0x7f0b0018;
        public static final int tVSelectPuzzleTitle=0x7f0b0021;
        public static final int tVSettingsNumbersTitle=0x7f0b002a;
        public static final int tVSettingsSoundTitle=0x7f0b002d;
        public static final int tVTime=0x7f0b0016;
        public static final int tVTriviaDialogTitle=0x7f0b0034;
        public static final int tVTriviaItemText=0x7f0b0038;
        public static final int tableRow1=0x7f0b0001;
        public static final int tableRow2=0x7f0b0020;
        public static final int textView=0x7f0b0008;
        public static final int textView1=0x7f0b0000;
        public static final int textViewTitle=0x7f0b0007;
    }
    public static final class integer {
        public static final int AmericanTypeWriterFontDx=0x7f090000;
        public static final int AmericanTypeWriterFontDy=0x7f090001;
        public static final int AmericanTypeWriterFontRadius=0x7f090002;
        public static final int puzzle_full_screen_image_rounded_px=0x7f090008;
        public static final int puzzle_page_grid_columns=0x7f090006;
        public static final int puzzle_page_grid_columns_land=0x7f090007;
        public static final int puzzle_page_grid_item_max=0x7f090005;
        public static final int puzzle_page_grid_item_max_progress=0x7f090004;
        public static final int puzzle_page_grid_item_number_stars=0x7f090003;
        public static final int select_puzzles_items_standar_time=0x7f090009;
    }
    public static final class layout {
        public static final int confirm_change_puzzle_size=0x7f030000;
        public static final int full_image_dialog=0x7f030001;
        public static final int info_dialog=0x7f030002;
        public static final int puzzle_activity=0x7f030003;
        public static final int puzzles_page_grid_item=0x7f030004;
        public static final int score_activity=0x7f030005;
        public static final int select_puzzle=0x7f030006;
        public static final int settings_fragment=0x7f030007;
        public static final int splash=0x7f030008;
        public static final int trivia_dialog=0x7f030009;
        public static final int trivia_list_item=0x7f03000a;
    }
    public static final class raw {
        public static final int puzzles_data=0x7f050000;
        public static final int stars_1=0x7f050001;
        public static final int stars_2=0x7f050002;
        public static final int stars_3=0x7f050003;
    }
    public static final class string {
        public static final int addmob_id=0x7f060001;
        public static final int app_name=0x7f060003;
        public static final int banner_type=0x7f060002;
        public static final int flurry_api_key=0x7f060000;
        public static final int info_text=0x7f060005;
        public static final int info_title=0x7f060004;
        public static final int menu_settings=0x7f060024;
        public static final int puzzle_size_accept=0x7f060007;
        public static final int puzzle_size_cancel=0x7f060008;
        public static final int puzzle_size_confirm_text=0x7f060006;
        public static final int score_activity_high=0x7f060010;
        public static final int score_activity_low=0x7f060012;
        public static final int score_activity_medium=0x7f060011;
        public static final int score_activity_menu_button=0x7f06000f;
        public static final int score_activity_next_button=0x7f06000e;
        public static final int score_activity_repeat_button=0x7f06000d;
        public static final int score_activity_score_title=0x7f06000c;
        public static final int select_puzzle_item_block_image=0x7f060014;
        public static final int select_puzzle_item_pressed_image=0x7f060015;
        public static final int select_puzzle_item_thumbnail_image=0x7f060016;
        public static final int select_puzzle_title=0x7f060017;
        public static final int select_puzzles_items_standar_time=0x7f060013;
        public static final int settings_puzzle_fullImage_title=0x7f06001f;
        public static final int settings_puzzle_numbers_title=0x7f06001e;
        public static final int settings_puzzle_resume_game=0x7f060020;
        public static final int settings_puzzle_size_3x3=0x7f060018;
        public static final int settings_puzzle_size_4x4=0x7f060019;
        public static final int settings_puzzle_size_5x5=0x7f06001a;
        public static final int settings_puzzle_size_6x6=0x7f06001b;
        public static final int settings_puzzle_size_title=0x7f06001c;
        public static final int settings_puzzle_sound_title=0x7f06001d;
        public static final int title_activity_score=0x7f06000b;
        public static final int title_activity_select_puzzle=0x7f06000a;
        public static final int title_activity_splash=0x7f060009;
        public static final int trivia_dialog_accept=0x7f060022;
        public static final int trivia_dialog_option_not_selected=0x7f060023;
        public static final int trivia_dialog_title=0x7f060021;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int CustomDialogTheme=0x7f0a0003;
        public static final int StarsRatingBarBig=0x7f0a0002;
        public static final int StarsRatingBarSmall=0x7f0a0001;
    }
}
