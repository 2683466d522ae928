/*
 * Groups static values shared across the app: a page grid item limit, event names logged through
 * FlurryAgent, puzzle side lengths, star scores, per-size average times and activity orientation
 * codes. Nothing here is computed at run time; callers read the fields directly, and the class
 * exists only as a holder for them.
 */
package com.pelsanex.slidepuzzle.constants;

public class Constants {

	/**
	 * Private and always throwing, so no instance can ever be made, not even through reflection,
	 * where the AssertionError arrives wrapped in the reflection exception.
	 */
	private Constants(){
		//This prevents even the native class from calling it.
	    throw new AssertionError();
	  }

	
	public final static int puzzle_page_grid_item_max = 12;
	
	//Flurry events 
	public static final String FLURRY_EVENT_PUZZLE_COMPLETED = "Puzzle completed";
	public static final String FLURRY_EVENT_SEE_FULL_IMAGE = "See full image pressed";
	public static final String FLURRY_EVENT_INFO_PRESSED = "Info icon pressed";
	public static final String FLURRY_EVENT_PLAY_PUZZLE = "Play puzzle";
	public static final String FLURRY_EVENT_SELECT_PUZZLE_PAGE = "Select puzzle page";
	public static final String FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_3X3 = "Puzzle size changed to 3x3";
	public static final String FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_4X4 = "Puzzle size changed to 4x4";
	public static final String FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_5X5 = "Puzzle size changed to 5x5";
	public static final String FLURRY_EVENT_CHANGE_PUZZLE_SIZE_TO_6X6 = "Puzzle size changed to 6x6";
	
	public final static int PUZZLE_SIZE_3 = 3;
	public final static int PUZZLE_SIZE_4 = 4;
	public final static int PUZZLE_SIZE_5 = 5;
	public final static int PUZZLE_SIZE_6 = 6;
	public final static int PUZZLE_SIZE_7 = 7;
	public final static int PUZZLE_SIZE_8 = 8;

	public final static int LOW_STARS_SCORE = 1;
	public final static int MEDIUM_STARS_SCORE = 2;
	public final static int PERFECT_STARS_SCORE = 3;
	
	public final static int AVERAGE_TIME_3X3 = 30000;
	public final static int AVERAGE_TIME_4X4 = 75000;
	public final static int AVERAGE_TIME_5X5 = 210000;
	public final static int AVERAGE_TIME_6X6 = 540000;
	

	/**
	 * PuzzleActivity compares a puzzle's "orientation" value only against the portrait code, so 1
	 * or any other non-zero value gives a landscape screen.
	 */
	public static final int ACTIVITY_ORIENTATION_PORTRAIT = 0;
	public static final int ACTIVITY_ORIENTATION_LANDSCAPE = 1;
	
}
