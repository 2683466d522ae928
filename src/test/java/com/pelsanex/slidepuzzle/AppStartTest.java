/*
 * Robolectric tests of app start-up and puzzle selection, started from the launcher intent as a
 * phone would. startFromLauncher builds SplashActivity, advances the main looper past its delayed
 * hand-off, and builds SelectPuzzleActivity from the intent that was started. The tests then read
 * each grid item's stars, time and lock overlay. They check that only the first of four puzzles
 * starts unlocked and that tapping a locked one starts nothing. They also check that saving a
 * completed puzzle shows its result and unlocks the next, that parameters and progress survive a
 * new application instance on the same preferences, and that the menu inflater factory can be
 * installed before onCreate.
 */
package com.pelsanex.slidepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelsanex.slidepuzzle.puzzleactivity.PuzzleActivity;
import com.pelsanex.slidepuzzle.selectpuzzle.SelectPuzzleActivity;
import com.pelsanex.slidepuzzle.splash.SplashActivity;
import com.pelsanex.slidepuzzle.util.UserStoredData;
import com.pelsanex.utils.MenuChangeBackground;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app from its launcher and lets the splash pass, as a phone does. */
    public static ActivityController<SelectPuzzleActivity> startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create through resume, so the delayed start is posted but nothing has started
        // yet.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 3 s of looper time passes the 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(SelectPuzzleActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private static String describe(View item) {
        // Yields text such as "0.0 stars 00:00 locked".
        return ((RatingBar) item.findViewById(R.id.rBstars)).getRating() + " stars "
                + ((TextView) item.findViewById(R.id.tVTime)).getText()
                + (item.findViewById(R.id.iVlockedOverlay).getVisibility() == View.VISIBLE ? " locked" : "");
    }

    private static GridView grid(SelectPuzzleActivity activity) {
        // Idling lets the grid lay out its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) activity.findViewById(R.id.gVPuzzlesPageGrid);
    }

    private static Intent tap(SelectPuzzleActivity activity, int pos) {
        GridView grid = grid(activity);
        // performItemClick calls the grid's item listener directly, as a tap would.
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsSelectionScreen() {
        SelectPuzzleActivity activity = startFromLauncher().get();
        GridView grid = grid(activity);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Puzzle " + (i + 1) + ": " + describe(grid.getChildAt(i)));
        }
        assertEquals("0.0 stars 00:00", describe(grid.getChildAt(0)));
        for (int i = 1; i < 4; i++) {
            assertEquals("0.0 stars 00:00 locked", describe(grid.getChildAt(i)));
        }
    }

    @Test
    public void unlockedPuzzleOpensLockedOneDoesNot() throws Exception {
        SelectPuzzleActivity activity = startFromLauncher().get();
        // The third puzzle is locked, so no activity starts.
        assertNull(tap(activity, 2));
        Intent open = tap(activity, 0);
        assertEquals(PuzzleActivity.class.getName(), open.getComponent().getClassName());
        // The puzzle_info extra is the JSON of puzzle id 1, and the first puzzle is not flagged as
        // last.
        assertEquals(1, new org.json.JSONObject(open.getStringExtra("puzzle_info")).getInt("id"));
        assertFalse(open.getBooleanExtra("isLastPuzzle", true));
    }

    @Test
    public void completedPuzzleShowsResultAndUnlocksNext() {
        ActivityController<SelectPuzzleActivity> controller = startFromLauncher();
        // 65000 ms shows as 01:05, with 3 stars.
        UserStoredData.saveCompletedPuzzle(1, 65000, 3, controller.get());
        // The screen is paused and resumed before it is read, as when returning from a puzzle.
        controller.pause().resume();
        GridView grid = grid(controller.get());
        assertEquals("3.0 stars 01:05", describe(grid.getChildAt(0)));
        // Completing puzzle 1 unlocks puzzle 2 only; puzzle 3 stays locked.
        assertEquals("0.0 stars 00:00", describe(grid.getChildAt(1)));
        assertEquals("0.0 stars 00:00 locked", describe(grid.getChildAt(2)));
        assertEquals(PuzzleActivity.class.getName(), tap(controller.get(), 1).getComponent().getClassName());
    }

    @Test
    public void progressAndParametersLastAcrossRestarts() throws Exception {
        KogiSlidePuzzleApp app = (KogiSlidePuzzleApp) RuntimeEnvironment.getApplication();
        startFromLauncher();
        UserStoredData.saveCompletedPuzzle(1, 65000, 3, app);
        app.setParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, 5);
        app.setParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, false);

        // A new instance attached to the same base context reads the same preferences file, as it
        // would after a restart.
        KogiSlidePuzzleApp restarted = new KogiSlidePuzzleApp();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertEquals(5, restarted.getIntegerParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, 4));
        assertFalse(restarted.getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, true));
        // USER_DATA is a JSON string with one object per puzzle id.
        org.json.JSONObject level = new org.json.JSONObject(
                restarted.getStringParameter(KogiSlidePuzzleApp.PARAMETERS.USER_DATA, "{}")).getJSONObject("1");
        assertTrue(level.getBoolean("level_completed"));
        assertEquals(3, level.getInt("stars"));
    }

    @Test
    public void menuFactoryInstallsOnKogiActivity() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        SplashActivity activity = controller.get();
        // Before onCreate, where FragmentActivity would set its own factory
        MenuChangeBackground.addOptionsMenuHackerInflaterFactory(Color.BLACK, Color.WHITE, activity);
        // onCreate runs with the factory already set.
        controller.create();
        // The factory installed earlier must stay in place instead of the activity itself.
        assertFalse(activity.getLayoutInflater().getFactory() instanceof SplashActivity);
        // Inflating a layout through that factory must still yield its views.
        assertNotNull(activity.getLayoutInflater().inflate(R.layout.trivia_list_item, null).findViewById(R.id.tVTriviaItemText));
    }
}
