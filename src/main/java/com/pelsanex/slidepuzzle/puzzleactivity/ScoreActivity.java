/*
 * Shows the result screen after a puzzle is solved. In initVars it reads the finish time, trivia
 * result, puzzle position, level id and last-puzzle flag from the launching intent, computes a
 * star count and saves the completed puzzle. initViews then shows the stars, the elapsed time and
 * a matching message. The Repeat and Next buttons build a PuzzleActivity intent from the bundled
 * puzzles JSON resource, and Menu acts as the back key. soundPlayed survives activity recreation
 * through the saved state, so the result clip plays once per result rather than on every rebuild.
 */
package com.pelsanex.slidepuzzle.puzzleactivity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.constants.Constants;
import com.pelsanex.slidepuzzle.util.FontsUtil;
import com.pelsanex.slidepuzzle.util.ReadJsonFileFromResource;
import com.pelsanex.slidepuzzle.util.StarsCalculations;
import com.pelsanex.slidepuzzle.util.UserStoredData;

import org.json.JSONArray;
import org.json.JSONException;

public class ScoreActivity extends KogiActivity {

    //VIEWS
    private Button bScoreActivityRepeat, bScoreActivityMenu, bScoreActivityNext;
    private RatingBar rBScoreActivityStars;
    private TextView tVScoreActivityScoreValue, tVScoreActivityScoreTitle, tVScoreScreenMessage;

    //VARS
    private int stars = 0;
    /**
     * Finish time in milliseconds. It is divided by 1000 only when formatted for display.
     */
    private long timeMills = 0;
    private int puzzlePos = 0;
    private boolean isLastPuzzle = false;
    /**
     * Becomes true once the result clip has started. It is written to and read back from the saved
     * instance state so a recreated screen stays silent.
     */
    private boolean soundPlayed = false;

    @Override
    protected void initVars() {

        timeMills = getIntent().getExtras().getLong("finished_time");
        // Stars depend on the puzzle size parameter (defaulting to Constants.PUZZLE_SIZE_4 when
        // unset), the finish time and whether the trivia answer was correct. initViews reads this
        // value, so initVars must run before it.
        stars = StarsCalculations.starsCalculation(getIntegerParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, Constants.PUZZLE_SIZE_4), timeMills, getIntent().getExtras().getBoolean("trivia_correct"));
        puzzlePos = getIntent().getExtras().getInt("puzzle_pos");

        // Records this level's time and stars, which PuzzlesGridAdapter later reads to unlock the
        // next puzzle and show progress.
        UserStoredData.saveCompletedPuzzle(getIntent().getExtras().getInt("level_id"), timeMills, stars, getApplicationContext());

        // Hides the Next button in initViews and is passed on unchanged by Repeat.
        isLastPuzzle = getIntent().getExtras().getBoolean("isLastPuzzle");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored so the restore in initViews can stop the clip from replaying after recreation,
        // such as a rotation.
        outState.putBoolean("soundPlayed", soundPlayed);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each analytics session opened here is closed in onStop, so sessions follow the visible
        // lifetime of the screen.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_activity);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The flag is restored before the sound check further down, which is what makes that check
        // skip a clip already played.
        if (savedInstanceState != null){

            soundPlayed = savedInstanceState.getBoolean("soundPlayed");

        }

        tVScoreScreenMessage = (TextView) findViewById(R.id.tVScoreScreenMessage);
        rBScoreActivityStars = (RatingBar) findViewById(R.id.rBScoreActivityStars);
        tVScoreActivityScoreValue = (TextView) findViewById(R.id.tVScoreActivityScoreValue);
        tVScoreActivityScoreTitle = (TextView) findViewById(R.id.tVScoreActivityScoreTitle);

        bScoreActivityRepeat = (Button) findViewById(R.id.bScoreActivityRepeat);
        bScoreActivityNext = (Button) findViewById(R.id.bScoreActivityNext);
        bScoreActivityMenu = (Button) findViewById(R.id.bScoreActivityMenu);

        tVScoreScreenMessage.setText(getScoreMessage(stars));

        // formatElapsedTime expects seconds, and integer division drops the remaining
        // milliseconds. For example, 83500 ms becomes 83 s and is shown as "01:23".
        tVScoreActivityScoreValue.setText(DateUtils.formatElapsedTime(timeMills / 1000));

        rBScoreActivityStars.setRating(stars);

        FontsUtil.setTextViewFontTypeAmericanTypeWriter(tVScoreScreenMessage, this);
        FontsUtil.setTextViewFontTypeGillSans(tVScoreActivityScoreValue, this);
        FontsUtil.setTextViewFontTypeGillSans(tVScoreActivityScoreTitle, this);
        FontsUtil.setButtonFontTypeGillSans(bScoreActivityMenu, this);
        FontsUtil.setButtonFontTypeGillSans(bScoreActivityNext, this);
        FontsUtil.setButtonFontTypeGillSans(bScoreActivityRepeat, this);

        if (isLastPuzzle){
            bScoreActivityNext.setVisibility(View.GONE);
        }

        // Sound is on unless the parameter is explicitly false.
        if (getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, true) && !soundPlayed){

            playSound(stars);

        }

        FlurryAgent.logEvent(Constants.FLURRY_EVENT_PUZZLE_COMPLETED);
    }

    @Override
    protected void initListeners() {

        bScoreActivityRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    Intent i = new Intent(ScoreActivity.this, PuzzleActivity.class);

                    // Reloads the same entry by index from the puzzles resource and forwards the
                    // current position and last flag. A JSON error is printed and no puzzle
                    // starts.
                    i.putExtra("puzzle_info", ReadJsonFileFromResource.getJsonString(ScoreActivity.this, R.raw.puzzles_data).getJSONArray("puzzles").getJSONObject(puzzlePos).toString());
                    i.putExtra("puzzle_pos", puzzlePos);
                    i.putExtra("isLastPuzzle", isLastPuzzle);
                    startActivity(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        bScoreActivityNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    Intent i = new Intent(ScoreActivity.this, PuzzleActivity.class);

                    JSONArray array = ReadJsonFileFromResource.getJsonString(ScoreActivity.this, R.raw.puzzles_data).getJSONArray("puzzles");
                    // Advances only while a later entry exists. With 10 puzzles and puzzlePos 8,
                    // the next index is 9, which equals length - 1, so the new puzzle is marked as
                    // last.
                    if ((puzzlePos + 1) < array.length()) {

                        i.putExtra("puzzle_info", array.getJSONObject(puzzlePos + 1).toString());
                        i.putExtra("puzzle_pos", puzzlePos + 1);

                        if ((puzzlePos + 1) == (array.length() - 1)){
                            i.putExtra("isLastPuzzle", true);
                        } else {
                            i.putExtra("isLastPuzzle", false);
                        }

                        startActivity(i);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        bScoreActivityMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Menu leaves this screen exactly as the back key would.
                onBackPressed();

            }
        });

    }

    @Override
    protected void initData() {
    }

    /**
     * The three star constants each select their own message. Any other count falls back to the
     * low message.
     */
    private String getScoreMessage(int stars) {

        String result;

        switch (stars) {
            case Constants.LOW_STARS_SCORE:
                result = getString(R.string.score_activity_low);
                break;
            case Constants.MEDIUM_STARS_SCORE:
                result = getString(R.string.score_activity_medium);
                break;
            case Constants.PERFECT_STARS_SCORE:
                result = getString(R.string.score_activity_high);
                break;
            default:
                result = getString(R.string.score_activity_low);
                break;
        }
        return result;
    }

    /**
     * Uses the same star-to-resource mapping as getScoreMessage, with stars_1 as the fallback.
     */
    private void playSound(int stars){

        int soundResource;

        switch (stars) {
            case Constants.LOW_STARS_SCORE:
                soundResource = R.raw.stars_1;
                break;
            case Constants.MEDIUM_STARS_SCORE:
                soundResource = R.raw.stars_2;
                break;
            case Constants.PERFECT_STARS_SCORE:
                soundResource = R.raw.stars_3;
                break;
            default:
                soundResource = R.raw.stars_1;
                break;
        }

        MediaPlayer mediaPlayer = MediaPlayer.create(this, soundResource);
        // A new player is created on each call, so it releases itself once playback completes.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

        // Set after starting so onSaveInstanceState records that the clip has played.
        soundPlayed = true;

    }

}
