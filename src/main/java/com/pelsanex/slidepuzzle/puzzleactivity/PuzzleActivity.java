/*
 * Runs one sliding puzzle game: it reads the puzzle's JSON description and extras from the
 * launching intent, feeds touch and D-pad input to the TileView, and keeps a Chronometer as the
 * play clock. The field mTime and the chronometer base together hold the elapsed play time;
 * stopTimer stores the elapsed milliseconds in mTime and continueTimer rebases the chronometer
 * from it. This is how the clock survives a pause, the settings panel, the info dialog and
 * recreation. When a move solves the board, a two second countdown opens a trivia dialog, and
 * three seconds after an answer is accepted ScoreActivity starts with the results and this screen
 * finishes. initViews needs title and imageSrcId from initVars, so that hook must run first.
 */
package com.pelsanex.slidepuzzle.puzzleactivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.constants.Constants;
import com.pelsanex.slidepuzzle.puzzle.Tile;
import com.pelsanex.slidepuzzle.puzzle.TileView;
import com.pelsanex.slidepuzzle.settings.SettingsFragment;
import com.pelsanex.slidepuzzle.util.FontsUtil;
import com.pelsanex.slidepuzzle.util.ImageHelper;
import com.pelsanex.slidepuzzle.util.SupportedLanguage;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleActivity extends KogiActivity implements OnKeyListener{

	//VIEWS
	private TileView tVPuzzle;
	private Chronometer cMTime;
	private Button bInfoButton;
	private TextView tVPuzzleTitle;
	private ToggleButton 	tBSettingsIcon;
	
	private SettingsFragment settings;
	
	private AdView advertising_banner_view;
	
	//VARS
	private int blankPos = 1;
	private int orientation = Constants.ACTIVITY_ORIENTATION_PORTRAIT;
	private int puzzlePos  = 0;
	private int imageSrcId = 0;
	
	/**
	 * Only meaningful while the chronometer is stopped, because a running clock is read from its
	 * base instead.
	 */
	private long mTime; //Needed to keep the timer synced with activity lifecie (pause-onResume | portrait<>landscape)
	
	private Dialog infoDialog;
	private Dialog triviaDialog;
	private Dialog fullImageDialog;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Recomputed only while the clock runs: a stopped clock keeps its old base while real time
		// moves on, so recomputing then would add the paused time to mTime.
		if(isGameInPlay()){
			mTime = SystemClock.elapsedRealtime() - cMTime.getBase();
		}
		
		// The tiles go in as a Parcelable array and initViews casts each one back to Tile.
		outState.putParcelableArray("tiles", tVPuzzle.getTiles());
		outState.putInt("blank_first", blankPos);
		outState.putLong("time", mTime);
		outState.putBoolean("settings_state", tBSettingsIcon.isChecked());
		outState.putInt("orientation", orientation);
		outState.putInt("image_src", imageSrcId);
		outState.putBoolean("isLastPuzzle", isLastPuzzle);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	private String language;
	
	/**
	 * The keys read from it are "orientation", "image_src", "name", "trivia" and "id".
	 */
	private JSONObject puzzleInfo;
	private String title = "";
	
	private boolean isLastPuzzle = false;
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // The session opened here is closed in onStop, and because a play event is logged on each
	    // start, coming back from the background counts as another play.
	    FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        FlurryAgent.onPageView();
	    FlurryAgent.logEvent(Constants.FLURRY_EVENT_PLAY_PUZZLE);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle_activity);
	
		// Values saved by onSaveInstanceState win over the defaults before the screen orientation
		// is fixed below.
		if(savedInstanceState != null){
			
			orientation	 	 = savedInstanceState.getInt("orientation");
			imageSrcId	 	 = savedInstanceState.getInt("image_src");
			isLastPuzzle 	 = savedInstanceState.getBoolean("isLastPuzzle");
		}
		
		if(orientation == Constants.ACTIVITY_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Picks up preference-driven settings again, the same call setShowNumbersOption makes
		// after writing a parameter.
		tVPuzzle.updateInstantPrefs();
		
		// On the first game the info dialog stops the clock and clears the flag, so it appears
		// only once; dismissing it restarts the clock.
		if (getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.IS_FIRST_GAME,true)){
			
			showInfoDialog();
			
		}else{
			if(isGameInPlay()){
				continueTimer();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Skipped when the clock is already stopped, since stopping again would recompute mTime
		// from an old base and count the paused time.
		if(isGameInPlay()){
			stopTimer();
		}
	}
	
	@Override
	protected void initData() {
		//NO DATA NEEDED
	}

	@Override
	protected void initVars() {
		try {
			//Get all the data passed by the calling activity
			
			puzzleInfo	 	 = new JSONObject(getIntent().getExtras().getString("puzzle_info"));
			orientation 	 = puzzleInfo.getInt("orientation");
			// Turns the drawable name into a resource id; a name with no match gives 0.
			imageSrcId 		 = getResources().getIdentifier(puzzleInfo.getString("image_src"), "drawable", getPackageName());
			puzzlePos  		 = getIntent().getExtras().getInt("puzzle_pos");
			isLastPuzzle 	 = getIntent().getExtras().getBoolean("isLastPuzzle");
			
			language = Locale.getDefault().getLanguage().toLowerCase();
			
			// An unsupported device language falls back to "en", the key then used for the name,
			// the trivia question and the answers.
			if(!SupportedLanguage.isLenguageSupported(language)){
				language = Locale.ENGLISH.toString().toLowerCase();
			}
			
			title = puzzleInfo.getJSONObject("name").getString(language);		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initUI() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		//GET THE BANNER VIEW
        advertising_banner_view = (AdView)this.findViewById(R.id.advertising_banner_view);
        advertising_banner_view.loadAd(new AdRequest());
        
		//The panel that was open before a recreation is the one that the fragment manager restores
		settings = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.frgSettings);
		// When no fragment was restored, a new one is made here; showSettings adds it only when
		// the panel is opened.
		if (settings == null) {
			settings = new SettingsFragment();
		}
		
		//SET UP THE VIEWS
		tBSettingsIcon  = (ToggleButton)findViewById(R.id.tBSettingsIcon);
		bInfoButton 	= (Button)findViewById(R.id.bInfoButton);
		tVPuzzleTitle 	= (TextView)findViewById(R.id.tVPuzzleTitle);
		tVPuzzleTitle.setText(title);
		FontsUtil.setTextViewFontTypeAmericanTypeWriter(tVPuzzleTitle,this);
		cMTime 		 	= (Chronometer)findViewById(R.id.cMTime);
		FontsUtil.setTextViewFontTypeGillSans(cMTime,this);
		tVPuzzle	 	= (TileView)findViewById(R.id.tVPuzzle);
		tVPuzzle.setImageResource(imageSrcId);
		tVPuzzle.requestFocus();
		tVPuzzle.setOnKeyListener(this);
		
		
		if (savedInstanceState == null) {
			// A null tile array lets newGame lay out a new board, and the clock starts from zero
			// with the panel closed.
			tVPuzzle.newGame(null,blankPos,cMTime);
			mTime=0;		
			tBSettingsIcon.setChecked(false);
			
		} else {
			//RESTORE INTERFACE STATE
			
			Parcelable[] tilesInParcel = savedInstanceState
					.getParcelableArray("tiles");
			// A Parcelable[] from the Bundle can't be cast to Tile[] as a whole, so each element
			// is cast one by one into a new array.
			Tile[] tiles = null;
			if (tilesInParcel != null) {
				int num = tilesInParcel.length;
				tiles = new Tile[num];
				for (int i = 0; i < num; i++) {
					tiles[i] = (Tile) tilesInParcel[i];
				}
			}

			tVPuzzle.newGame(tiles, savedInstanceState.getInt("blank_first"), cMTime);
			mTime=savedInstanceState.getLong("time",0);
			// Rebases the display to the saved time without starting it, e.g. mTime 45000 shows
			// 0:45; onResume starts it if the game is in play.
			cMTime.setBase(SystemClock.elapsedRealtime() - mTime);
			tBSettingsIcon.setChecked(savedInstanceState.getBoolean("settings_state"));

		}
		
	}

	@Override
	protected void updateUI() {
		// all updates to the interface are already set in listeners , TileViewOnDrop
	}

	@Override
	protected void initListeners() {
		bInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
				FlurryAgent.logEvent(Constants.FLURRY_EVENT_INFO_PRESSED);
			}
		});
		
		// The toggle both opens or closes the panel and pauses or resumes the clock, so the panel
		// and the clock stay in step.
		tBSettingsIcon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				showSettings(isChecked);
				
				if(isChecked){
					stopTimer();
				}else{
					continueTimer();
				}
			}
		});
	}
	
	//PUBLIC METHODS
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent key) {
		
	  boolean result = false;

	  // Moves are ignored while the panel is open or the board is solved, so the clock can't miss
	  // moves and a finished board stays finished.
	  if( !tBSettingsIcon.isChecked() && !tVPuzzle.isSolved() ){
	    
	    if (key.getAction() == KeyEvent.ACTION_DOWN ) {
	      
	      //Move directions: 0 up, 1 down, 2 left, 3 right
	      switch (keyCode) {
	      	case KeyEvent.KEYCODE_DPAD_UP:
	      		tVPuzzle.move(0);
	    	  break;
	      	case KeyEvent.KEYCODE_DPAD_DOWN:
	    	  tVPuzzle.move(1);
	    	  break;
	      	case KeyEvent.KEYCODE_DPAD_LEFT:
	    	  tVPuzzle.move(2);
	    	  break;
	      	case KeyEvent.KEYCODE_DPAD_RIGHT:
	    	  tVPuzzle.move(3);
	    	  break;
	      	default:
	    	  // Other keys return false so the system can still handle them, for example the back
	    	  // key.
	    	  return result;
	      }
	      
	      // Stopping here freezes mTime at the solving moment, and ShowTriviaDialog reads it as
	      // the finished time.
	      if (tVPuzzle.checkSolved()) {
	    	  stopTimer();
	    
	    	  	// With 2000 ms total and 1000 ms ticks, only onFinish does work, and the
	    	  	// isFinishing check keeps the dialog off a screen that is closing.
	    	  	CountDownTimer showTriviaDialogTimer = new CountDownTimer(2000,1000) {
	    	  		
	    	  		@Override
	    	  		public void onTick(long millisUntilFinished) {
	    	  		}
	    	  		
	    	  		@Override
	    	  		public void onFinish() {
	    	  			//Show the trivia dialog after 2 seconds
	    	  			if(!isFinishing()){
	    	  				ShowTriviaDialog();
	    	  			}
	    	  		}
	    	  	};
	    	  	
	    	  	showTriviaDialogTimer.start();
	      }
	      
	      // Only arrow presses on ACTION_DOWN count as consumed; their ACTION_UP events return
	      // false.
	      result = true;
	    }
	  }
	  
      return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		super.onTouchEvent(event);
		
		boolean result = false;
		
	  if( !tBSettingsIcon.isChecked() && !tVPuzzle.isSolved() ){
		  
	    //READING POSITIONS
	    int action = event.getAction();
	    // A press grabs a tile, a move drags it and a release drops it; the solved check runs only
	    // after a drop.
	    switch (action) {
	      case MotionEvent.ACTION_DOWN:
	    	  
	        tVPuzzle.grabTile(event.getX(), event.getY());
		    result = true;
	        break;
	        
	      case MotionEvent.ACTION_UP:
	    	  
	        tVPuzzle.dropTile(event.getX(), event.getY());
	        
	        if (tVPuzzle.checkSolved()){
	        	stopTimer();
	        	
	        	CountDownTimer showTriviaDialogTimer = new CountDownTimer(2000,1000) {
	    	  		@Override
	    	  		public void onTick(long millisUntilFinished) {
	    	  		}
	    	  		
	    	  		@Override
	    	  		public void onFinish() {
	    	  			//Show the trivia dialog after 2 seconds
	    	  			if(!isFinishing()){
	    	  				ShowTriviaDialog();
	    	  			}
	    	  		}
	    	  	};
	    	  	
	    	  	showTriviaDialogTimer.start();
	    	  	
	        }
	        
	        result = true;
	        break;
	        
	      case MotionEvent.ACTION_MOVE:
	    	  
	        tVPuzzle.dragTile(event.getX(), event.getY());
		    result = true;
	        break;
	    }
	    
	  }
	  
	  return result;
	  		
	}
	
	/**
	 * The menuOn argument is ignored: the panel is closed by popping the back stack entry pushed
	 * when it was added if the fragment is visible, and added otherwise.
	 */
	private void showSettings(boolean menuOn){

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		if(settings.isVisible()){
			getSupportFragmentManager().popBackStack();
		}else{
			ft.add(R.id.frgSettings, settings);
			ft.addToBackStack(null);
			ft.commit();
		}
		
	}
	
	public void setShowNumbersOption(boolean value){
		
		setParameter(KogiSlidePuzzleApp.PARAMETERS.SHOW_NUMBERS, value);
		
		tVPuzzle.updateInstantPrefs();
		tVPuzzle.invalidate();
		
	}
	
	/**
	 * Zeroing mTime makes the resized board's clock start at zero; performClick flips the toggle,
	 * and when the panel is open this closes it through the listener, which restarts the clock
	 * from mTime.
	 */
	public void changePuzzleSize(int size){
		mTime = 0;
		setParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, size);
		
		tVPuzzle.resetPuzzleSize();
		tBSettingsIcon.performClick();
	}
	
	@Override
	public void onBackPressed() {
		//If we are on a second layer of the active (pause)  settings , we want to unpause the game
		if(settings.isVisible()){
			tBSettingsIcon.setChecked(false);
		}else{
			super.onBackPressed();
		}
	}

	public void showFullImageDialog(){
		
		fullImageDialog = new Dialog(this,R.style.CustomDialogTheme); 
		fullImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fullImageDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		fullImageDialog.setContentView(R.layout.full_image_dialog);
		ImageView image = (ImageView)fullImageDialog.findViewById(R.id.iVFullImage);
		
		
		Button close = (Button)fullImageDialog.findViewById(R.id.bFullScreenClose);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fullImageDialog.dismiss();
			}
		});
		
		// The full drawable is decoded for each dialog and its corners rounded with a radius taken
		// from resources.
		image.setImageBitmap(ImageHelper.getRoundedCornerBitmap(
				BitmapFactory.decodeResource(getResources(), imageSrcId),
				getResources().getInteger(R.integer.puzzle_full_screen_image_rounded_px))
				);
		
		fullImageDialog.show();
		
		
	}
	
	public void ShowTriviaDialog(){
		
		// The clock was stopped when the board was solved, so mTime holds the play time in
		// milliseconds.
		final long finishedTime = mTime;
		
		triviaDialog = new Dialog(this,R.style.CustomDialogTheme);
		triviaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		triviaDialog.setContentView(R.layout.trivia_dialog);
		triviaDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Back can't close this dialog, so answering is the only way on to the score screen.
		triviaDialog.setCancelable(false);
		TextView tVTriviaDialogTitle = (TextView)triviaDialog.findViewById(R.id.tVTriviaDialogTitle);
		FontsUtil.setTextViewFontTypeAmericanTypeWriter(tVTriviaDialogTitle,this);
		final ListView lVTriviaDialogoptions = (ListView)triviaDialog.findViewById(R.id.lVTriviaDialogoptions);
		final TextView bTriviaDialogAcept = (TextView)triviaDialog.findViewById(R.id.bTriviaDialogAcept);
		FontsUtil.setTextViewFontTypeAmericanTypeWriter(bTriviaDialogAcept,this);
		
		try {
			// The question text is keyed by the same language code as the title.
			tVTriviaDialogTitle.setText(
					this.puzzleInfo.getJSONObject("trivia").getJSONObject("Questions").getString(language));
			
			final TriviaItemsAdapter adapter = new TriviaItemsAdapter(this,
					this.puzzleInfo.getJSONObject("trivia").getJSONArray("answers"));
			
			
			// Starts only after an answer is accepted, leaving three seconds to show the right or
			// wrong marking before the score screen opens.
			final CountDownTimer showAnswerTimer = new CountDownTimer(3000,1000) {
	  			@Override
	  			public void onTick(long millisUntilFinished) {
	  			}
	  		
	  			@Override
	  			public void onFinish() {
		      
	  				Intent intent = new Intent(PuzzleActivity.this, ScoreActivity.class);
	  				
	  				//Pass the puzzle results to the score activity
	  				try {
						intent.putExtra("level_id", puzzleInfo.getInt("id"));
						intent.putExtra("finished_time", finishedTime);
						intent.putExtra("trivia_correct", adapter.isAnswerCorrect());
						intent.putExtra("puzzle_pos",puzzlePos);
						intent.putExtra("isLastPuzzle", isLastPuzzle);
						// NO_HISTORY keeps the score screen out of the back stack once left;
						// CLEAR_TOP removes activities above an existing instance of it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		            		      Intent.FLAG_ACTIVITY_CLEAR_TOP);
			      
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
	  				startActivity(intent);
					finish();
	  			}
	  		};
			
			bTriviaDialogAcept.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepting needs a chosen option; after that the list is disabled and the
					// button hidden, so the answer can't change while the countdown runs.
					if(adapter.isAnOptionChecked()){
				    	
						adapter.setFinalDesision();						
						adapter.notifyDataSetChanged();//REDRAW WITH CORRECT OR INCORRECT SELECTIONS
						//LOCKDOWN SELECTION
						lVTriviaDialogoptions.setEnabled(false);
						bTriviaDialogAcept.setVisibility(View.INVISIBLE);
						showAnswerTimer.start();
				    }
					else
					{
						Toast.makeText(PuzzleActivity.this,
								getString(R.string.trivia_dialog_option_not_selected), Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			
			lVTriviaDialogoptions.setAdapter(adapter);

			lVTriviaDialogoptions.setOnItemClickListener( new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view,
													int pos,
													long id) {
								
								// A tap only records the chosen row and redraws it; nothing is
								// judged until the accept button is pressed.
								adapter.setCheckedPos(pos);
								adapter.notifyDataSetChanged();
				}	
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		triviaDialog.show();
	}
	
	
	private void showInfoDialog() {
		
		// When the panel is open the clock is already stopped, and a second stop would inflate
		// mTime.
		if(!tBSettingsIcon.isChecked()){
			stopTimer();
		}
		
		// Cleared at once, so onResume shows this dialog only on the very first game.
		setParameter(KogiSlidePuzzleApp.PARAMETERS.IS_FIRST_GAME,false);
		
		infoDialog = new Dialog(this,R.style.CustomDialogTheme); 
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.info_dialog);
		infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		infoDialog.setCanceledOnTouchOutside(true);
		
		Button bInfoDialogClose = (Button)infoDialog.findViewById(R.id.bInfoDialogClose);
		
		bInfoDialogClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
		
		infoDialog.show();
			
		// The close button, a touch outside the dialog and the back key all end here, because
		// cancelling a dialog also dismisses it.
		infoDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				//Resume only if the settings pannel is not active
				if(!tBSettingsIcon.isChecked()){
					continueTimer();
				}
			}
		});
	}
	
	//PRIVATE METHODS
	//The timer runs only while the puzzle is unsolved, with neither the settings panel nor the info dialog over it
	private boolean isGameInPlay(){
		// infoDialog is null until the first info dialog is built, so null counts as not showing.
		return !tVPuzzle.isSolved() && !tBSettingsIcon.isChecked() && (infoDialog == null || !infoDialog.isShowing());
	}
	private void stopTimer(){
		cMTime.stop();
		// Elapsed time is now minus base, e.g. base 1000 and now 46000 give mTime 45000.
		mTime = SystemClock.elapsedRealtime() - cMTime.getBase();
	}
	private void continueTimer(){
		// The base is set to now minus mTime, e.g. now 100000 and mTime 45000 give base 55000, so
		// the display resumes at 0:45.
		cMTime.setBase(SystemClock.elapsedRealtime() - mTime);
		cMTime.start();
	}
}
