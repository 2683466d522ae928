/*
 * Robolectric tests follow a solved puzzle into its trivia dialog and ScoreActivity, then check
 * the star rule and the stored best results directly. Before each test the three star sounds are
 * registered with ShadowMediaPlayer, and each created player's shadow is kept in played. A test
 * can then tell which sound started, or that none did. ScoreActivity gets its result as intent
 * extras, either from the real solving flow or from an intent built by hand.
 */
package com.pelsanex.slidepuzzle.puzzleactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.util.ReadJsonFileFromResource;
import com.pelsanex.slidepuzzle.util.StarsCalculations;
import com.pelsanex.slidepuzzle.util.UserStoredData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TriviaScoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The create listener fills this list in creation order, so index 0 is the first sound played.
     */
    private final List<ShadowMediaPlayer> played = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void registerSounds() {
        for (int sound : new int[] {R.raw.stars_1, R.raw.stars_2, R.raw.stars_3}) {
            // Each raw sound is registered under its android.resource URI with a 500 ms length, so
            // shadow players can load it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View item) {
        // Returns the resource id the drawable was built from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) item.findViewById(R.id.iVTriviaItemImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rightAnswerAfterFastSolveScoresThreeStarsAndUnlocksNext() {
        PuzzleActivity puzzle = PuzzleActivityTest.openPuzzle(3, false).get();
        PuzzleActivityTest.oneMoveFromSolved(puzzle);
        // The board is solved after 4 s on the timer, then 2 s pass for the trivia dialog to
        // appear.
        PuzzleActivityTest.idle(4);
        PuzzleActivityTest.press(puzzle, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        PuzzleActivityTest.idle(2);

        Dialog trivia = ShadowDialog.getLatestDialog();
        View root = trivia.getWindow().getDecorView();
        assertEquals("How many hours a day does a cat sleep?", text(root, R.id.tVTriviaDialogTitle));
        ListView answers = (ListView) trivia.findViewById(R.id.lVTriviaDialogoptions);
        // Three answers are listed, and the second one is right.
        assertEquals(3, answers.getChildCount());
        assertEquals("About 15", text(answers.getChildAt(1), R.id.tVTriviaItemText));

        trivia.findViewById(R.id.bTriviaDialogAcept).performClick();
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast());
        // Accepting with no answer chosen shows a toast and keeps the dialog open.
        assertTrue(trivia.isShowing());

        answers.performItemClick(answers.getChildAt(1), 1, 0);
        trivia.findViewById(R.id.bTriviaDialogAcept).performClick();
        // idle(0) lets the accept's posted work run for 100 ms.
        PuzzleActivityTest.idle(0);
        assertEquals(R.drawable.good_answer, icon(answers.getChildAt(1)));
        assertFalse(answers.isEnabled());
        // The chosen answer is marked right and the list locks, but the score screen does not
        // start yet.
        assertNull(shadowOf(puzzle).getNextStartedActivity());
        PuzzleActivityTest.idle(3);
        // After 3 more seconds the score screen is started and the puzzle screen is finishing.
        Intent result = shadowOf(puzzle).getNextStartedActivity();
        assertTrue(puzzle.isFinishing());

        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class, result).setup().get();
        // A 3x3 board in 4 s with the right answer gives 3 stars, as starsCalculation(3, 30000,
        // true) does.
        assertEquals(3, ((RatingBar) score.findViewById(R.id.rBScoreActivityStars)).getRating(), 0);
        assertEquals("00:04", text(score.getWindow().getDecorView(), R.id.tVScoreActivityScoreValue));
        assertEquals("Purrfect!", text(score.getWindow().getDecorView(), R.id.tVScoreScreenMessage));
        // The first player created plays the three-star sound.
        assertEquals(R.raw.stars_3, played.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
        // The first puzzle is stored as level 1, while its grid position is 0.
        assertEquals(3, UserStoredData.getLevelStars(1, context));
        assertTrue(UserStoredData.isLevelCompleted(1, context));

        score.findViewById(R.id.bScoreActivityNext).performClick();
        // Next passes position 1, and Repeat passes the same position 0.
        assertEquals(1, shadowOf(score).getNextStartedActivity().getIntExtra("puzzle_pos", -1));
        score.findViewById(R.id.bScoreActivityRepeat).performClick();
        assertEquals(0, shadowOf(score).getNextStartedActivity().getIntExtra("puzzle_pos", -1));
        score.findViewById(R.id.bScoreActivityMenu).performClick();
        assertTrue(score.isFinishing());
    }

    @Test
    public void slowWrongSolveOnLastPuzzleScoresOneSilentStar() {
        ((KogiSlidePuzzleApp) context).setParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, false);
        // 3,700,000 ms is 1 h 1 min 40 s.
        Intent intent = new Intent(context, ScoreActivity.class).putExtra("level_id", 4).putExtra("finished_time", 3700000L)
                .putExtra("trivia_correct", false).putExtra("puzzle_pos", 3).putExtra("isLastPuzzle", true);
        TimeZone zone = TimeZone.getDefault();
        // The zone has a half-hour offset. The text still reads 1:01:40, so the shown duration
        // does not shift with the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ScoreActivity score;
        try {
            score = Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
        } finally {
            // The zone is restored even on failure, after only the activity's creation has run
            // under the other zone.
            TimeZone.setDefault(zone);
        }
        assertEquals("1:01:40", text(score.getWindow().getDecorView(), R.id.tVScoreActivityScoreValue));
        assertEquals(1, ((RatingBar) score.findViewById(R.id.rBScoreActivityStars)).getRating(), 0);
        assertEquals("Not bad, try again!", text(score.getWindow().getDecorView(), R.id.tVScoreScreenMessage));
        assertTrue(played.isEmpty());
        // On the last puzzle the Next button is gone.
        assertEquals(View.GONE, score.findViewById(R.id.bScoreActivityNext).getVisibility());
        score.findViewById(R.id.bScoreActivityRepeat).performClick();
        // Repeat carries the last-puzzle flag forward.
        assertTrue(shadowOf(score).getNextStartedActivity().getBooleanExtra("isLastPuzzle", false));
    }

    @Test
    public void wrongChoiceIsMarkedAndRightOneShownInEnglishElsewhere() throws Exception {
        Locale locale = Locale.getDefault();
        // French has no text of its own, so the English answers are expected.
        Locale.setDefault(Locale.FRANCE);
        try {
            JSONArray items = ReadJsonFileFromResource.getJsonString(context, R.raw.puzzles_data)
                    .getJSONArray("puzzles").getJSONObject(0).getJSONObject("trivia").getJSONArray("answers");
            TriviaItemsAdapter adapter = new TriviaItemsAdapter(context, items);
            adapter.setCheckedPos(0);
            // Answer 0 is chosen and then locked in.
            adapter.setFinalDesision();
            assertFalse(adapter.isAnswerCorrect());
            View wrong = adapter.getView(0, null, null);
            assertEquals(R.drawable.wrong_answer, icon(wrong));
            assertEquals("About 4", text(wrong, R.id.tVTriviaItemText));
            assertEquals(R.drawable.good_answer, icon(adapter.getView(1, null, null)));
            // The chosen wrong answer shows the wrong icon, the right answer shows the good icon,
            // and the third answer stays empty.
            assertEquals(R.drawable.empty_answer, icon(adapter.getView(2, null, null)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void starsFollowSizeTimeAndAnswer() {
        // 30000 ms on 3x3 with a right answer still earns 3 stars, and one millisecond more drops
        // it to 2.
        assertEquals(3, StarsCalculations.starsCalculation(3, 30000, true));
        assertEquals(2, StarsCalculations.starsCalculation(3, 30001, true));
        assertEquals(2, StarsCalculations.starsCalculation(4, 75000, false));
        assertEquals(1, StarsCalculations.starsCalculation(5, 210001, false));
        // A 6x6 board at 540000 ms with a right answer earns 3 stars.
        assertEquals(3, StarsCalculations.starsCalculation(6, 540000, true));
        // Size 8 at 30001 ms with a right answer earns 2 stars.
        assertEquals(2, StarsCalculations.starsCalculation(8, 30001, true));
    }

    @Test
    public void savedResultKeepsTheBestStarsAndTime() {
        UserStoredData.saveCompletedPuzzle(2, 50000, 2, context);
        // The worse result, 1 star at 60000 ms, leaves the stored 2 stars and 50000 ms untouched.
        UserStoredData.saveCompletedPuzzle(2, 60000, 1, context);
        assertEquals(2, UserStoredData.getLevelStars(2, context));
        assertEquals(50000, UserStoredData.getLevelTime(2, context));
        // The better result replaces both the stars and the time.
        UserStoredData.saveCompletedPuzzle(2, 40000, 3, context);
        assertEquals(3, UserStoredData.getLevelStars(2, context));
        assertEquals(40000, UserStoredData.getLevelTime(2, context));
        // Level 3 was never saved, so it is not completed.
        assertFalse(UserStoredData.isLevelCompleted(3, context));
    }
}
