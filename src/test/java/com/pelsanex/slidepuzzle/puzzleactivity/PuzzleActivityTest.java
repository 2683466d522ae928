/*
 * Robolectric tests drive the puzzle screen the way a player reaches it. The static helpers set
 * the size and first-game parameters, start from the launcher, click the first puzzle, and build
 * the activity from the intent that click started. Time passes only when the main looper is idled,
 * so the tests read the timer's "mm:ss" text to see whether the chronometer ran or stood still.
 * Other helpers read the board as tile numbers with 0 for the blank, deal fixed boards, send D-pad
 * keys and finger drags, and count what the board paints. TriviaScoreTest reuses the same helpers.
 */
package com.pelsanex.slidepuzzle.puzzleactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelsanex.slidepuzzle.AppStartTest;
import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.puzzle.Tile;
import com.pelsanex.slidepuzzle.puzzle.TileView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    private static KogiSlidePuzzleApp app() {
        // The cast holds only while the application Robolectric builds is KogiSlidePuzzleApp, and
        // every helper below relies on it.
        return (KogiSlidePuzzleApp) RuntimeEnvironment.getApplication();
    }

    /** Opens the first puzzle from the selection screen, the info dialog already seen. */
    static ActivityController<PuzzleActivity> openPuzzle(int size, boolean firstGame) {
        // Both parameters must be set before the launcher starts, so the screen built below sees
        // them. The tests then expect size times size tiles.
        app().setParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, size);
        app().setParameter(KogiSlidePuzzleApp.PARAMETERS.IS_FIRST_GAME, firstGame);
        ActivityController<?> select = AppStartTest.startFromLauncher();
        android.widget.GridView grid = (android.widget.GridView) select.get().findViewById(R.id.gVPuzzlesPageGrid);
        // Position 0 is the first puzzle, which ScoreActivity later reports as puzzle_pos 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The intent the selection screen started is replayed into a fresh controller. setup()
        // takes the activity through create, start and resume.
        return shown(Robolectric.buildActivity(PuzzleActivity.class, shadowOf(select.get()).getNextStartedActivity()).setup());
    }

    /** Robolectric never tells the views that their window is visible: the chronometer ticks only once told. */
    static ActivityController<PuzzleActivity> shown(ActivityController<PuzzleActivity> controller) {
        // Posted work runs first, so the visibility change reaches views that have already been
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        return controller;
    }

    static void idle(int seconds) {
        // The extra 100 ms lets the tick due on the last whole second fire. For example, idle(3)
        // advances 3100 ms and idle(0) only 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 100));
    }

    /** Home, the given seconds away, and back. */
    static void awayFor(ActivityController<PuzzleActivity> controller, int seconds) {
        // Pause, save and stop is what pressing Home does. The clock then advances while the
        // screen is stopped, and restart, start and resume bring it back.
        controller.pause().saveInstanceState(new Bundle()).stop();
        idle(seconds);
        shown(controller.restart().start().resume());
    }

    static TileView board(PuzzleActivity activity) {
        return (TileView) activity.findViewById(R.id.tVPuzzle);
    }

    static String time(PuzzleActivity activity) {
        return ((TextView) activity.findViewById(R.id.cMTime)).getText().toString();
    }

    /**
     * Cells are read in row-major order. The result has one entry per tile, and 0 marks the blank.
     */
    static int[] numbers(TileView board) {
        Tile[] tiles = board.getTiles();
        int[] numbers = new int[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            numbers[i] = tiles[i].getNumber();
        }
        return numbers;
    }

    /** Deals a 3x3 board that one move right solves. */
    static void oneMoveFromSolved(PuzzleActivity activity) {
        // Tile 1 sits left of the blank in cell 1. Moving it right gives 0..8, the order the tests
        // treat as solved.
        board(activity).newGame(tiles(1, 0, 2, 3, 4, 5, 6, 7, 8), 1, (Chronometer) activity.findViewById(R.id.cMTime));
    }

    static Tile[] tiles(int... numbers) {
        Tile[] tiles = new Tile[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            tiles[i] = new Tile(numbers[i]);
        }
        return tiles;
    }

    static int blankCell(TileView board) {
        int[] numbers = numbers(board);
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] == 0) {
                return i;
            }
        }
        // Returns -1 only when the board has no tile numbered 0.
        return -1;
    }

    static void press(PuzzleActivity activity, int keyCode) {
        // A down and up pair makes one full key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Drags with a finger from the centre of a cell by the given fraction of a tile. */
    static void drag(PuzzleActivity activity, int cell, float dxTiles, float dyTiles) {
        TileView board = board(activity);
        // The board is square, so 16 tiles give a size of 4.
        int size = (int) Math.sqrt(board.getTiles().length);
        int[] location = new int[2];
        board.getLocationInWindow(location);
        float w = (float) board.getWidth() / size, h = (float) board.getHeight() / size;
        // Cell 5 on a 3x3 board is column 2, row 1, so its centre lies 2.5 tile widths and 1.5
        // tile heights from the board's corner in the window.
        float x = location[0] + (cell % size + 0.5f) * w, y = location[1] + (cell / size + 0.5f) * h;
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp, so the gesture carries position but no speed.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move event goes half the distance and the up event the full distance. With dyTiles
        // 0.8 the finger lifts 0.8 of a tile lower.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dxTiles * w / 2, y + dyTiles * h / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dxTiles * w, y + dyTiles * h, 0));
    }

    /** What the board draws: [pictures, numbers]. */
    static int[] drawn(TileView board) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        String description = shadowOf(canvas).getDescription();
        // Each drawn bitmap adds one "Bitmap for" to the description. Splitting with limit -1
        // keeps trailing pieces, so the count is pieces minus one. The text history counts
        // drawText calls, which are the tile numbers.
        return new int[] {description.split("Bitmap for", -1).length - 1, shadowOf(canvas).getTextHistoryCount()};
    }

    @Test
    public void infoDialogOpensOnFirstGameAndFromItsButtonWhileTimerStands() {
        // firstGame true makes the info dialog appear on opening.
        ActivityController<PuzzleActivity> controller = openPuzzle(4, true);
        PuzzleActivity activity = controller.get();
        Dialog info = ShadowDialog.getLatestDialog();
        assertNotNull(info.findViewById(R.id.bInfoDialogClose));
        idle(5);
        // Five seconds pass with the dialog open, and the timer has not started.
        assertEquals("00:00", time(activity));
        info.findViewById(R.id.bInfoDialogClose).performClick();
        idle(3);
        // Closing the dialog starts the timer.
        assertEquals("00:03", time(activity));

        activity.findViewById(R.id.bInfoButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(5);
        // Reopening the dialog from its button stops the timer at 00:03.
        assertEquals("00:03", time(activity));

        // Home and back 30 s later with the dialog open
        awayFor(controller, 30);
        idle(2);
        // After coming back, the dialog still holds the timer: the 30 s away did not count.
        assertEquals("00:03", time(activity));
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        // One second after dismissal the timer reads 00:04, so it resumed from where it stood.
        assertEquals("00:04", time(activity));

        // After the reset, getLatestDialog stays null unless a new dialog shows.
        ShadowDialog.reset();
        openPuzzle(4, false);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(app().getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.IS_FIRST_GAME, true));
    }

    @Test
    public void titleInUserLanguageElseEnglish() {
        Locale locale = Locale.getDefault();
        try {
            // The first check runs under the test's default locale.
            assertEquals("Orange Cat", ((TextView) openPuzzle(4, false).get().findViewById(R.id.tVPuzzleTitle)).getText());
            Locale.setDefault(new Locale("es", "ES"));
            // Spanish has its own title.
            assertEquals("Gato Naranja", ((TextView) openPuzzle(4, false).get().findViewById(R.id.tVPuzzleTitle)).getText());
            Locale.setDefault(Locale.FRANCE);
            // French has no title of its own and falls back to English.
            assertEquals("Orange Cat", ((TextView) openPuzzle(4, false).get().findViewById(R.id.tVPuzzleTitle)).getText());
        } finally {
            // The locale is restored even on failure, so later tests keep their default.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dpadAndFingerMoveTilesIntoTheBlank() {
        PuzzleActivity activity = openPuzzle(3, false).get();
        TileView board = board(activity);
        // Blank in the middle: every direction has a tile
        board.newGame(tiles(1, 2, 3, 4, 0, 5, 6, 7, 8), 1, (Chronometer) activity.findViewById(R.id.cMTime));

        // UP slides the tile below the blank, tile 7 in cell 7, up into cell 4. The key names the
        // direction the tile moves.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Arrays.toString(new int[] {1, 2, 3, 4, 7, 5, 6, 0, 8}), Arrays.toString(numbers(board)));
        // LEFT slides tile 8 from the right of the blank into cell 7, leaving the blank in the
        // bottom-right cell.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Arrays.toString(new int[] {1, 2, 3, 4, 7, 5, 6, 8, 0}), Arrays.toString(numbers(board)));

        // Cell 5 is directly above the blank in cell 8. A drag of 0.3 tile downward is under half
        // a tile, so the tile springs back.
        drag(activity, 5, 0, 0.3f); // short of half way: back home
        assertEquals(8, blankCell(board));
        // The same drag of 0.8 tile passes halfway, so tile 5 drops into cell 8 and the blank
        // moves to 5.
        drag(activity, 5, 0, 0.8f);
        assertEquals(5, blankCell(board));
        assertEquals(5, numbers(board)[8]);
        // Cell 0 does not touch the blank, so a full-tile drag moves nothing.
        drag(activity, 0, 1, 0); // not next to the blank
        assertEquals(5, blankCell(board));
    }

    @Test
    public void solvingStopsTimerShowsPictureThenTrivia() {
        PuzzleActivity activity = openPuzzle(3, false).get();
        TileView board = board(activity);
        oneMoveFromSolved(activity);
        // Four seconds run on the timer before the solving move.
        idle(4);
        assertEquals(8, drawn(board)[0]);
        // An unsolved 3x3 board paints 8 tile pictures and 8 numbers. The blank paints neither.
        assertEquals(8, drawn(board)[1]);

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(board.isSolved());
        // Once solved, the board paints all 9 pieces, the blank's included, and no numbers.
        assertEquals(9, drawn(board)[0]);
        assertEquals(0, drawn(board)[1]);
        String stopped = time(activity);
        // At 1.5 s after solving, no trivia dialog has appeared yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowDialog.getLatestDialog());
        // At 2.6 s the dialog is up, and the timer still shows the time it stopped at.
        idle(1);
        assertEquals(stopped, time(activity));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lVTriviaDialogoptions));

        // Back within the two seconds: the trivia never shows on the closed screen
        ShadowDialog.reset();
        activity = openPuzzle(3, false).get();
        oneMoveFromSolved(activity);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Leaving happens before the two seconds pass.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        idle(2);
        // No dialog appears, even after the delay has run out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shuffleIsSolvableNeverSolvedAndMovesTowardNoTileChangeNothing() {
        PuzzleActivity activity = openPuzzle(3, false).get();
        TileView board = board(activity);
        Chronometer timer = (Chronometer) activity.findViewById(R.id.cMTime);
        // Twenty deals are made for each size from 3 to 6. resetPuzzleSize deals at the size just
        // stored in the parameters.
        for (int size = 3; size <= 6; size++) {
            app().setParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, size);
            for (int deal = 0; deal < 20; deal++) {
                board.resetPuzzleSize();
                int[] numbers = numbers(board);
                assertEquals(size * size, numbers.length);
                // No deal comes out already solved.
                assertFalse(board.checkSolved());
                // A move swaps the blank with a neighbour: the permutation's parity follows the
                // blank's distance from home
                int swaps = 0;
                for (int i = 0; i < numbers.length; i++) {
                    for (int j = i + 1; j < numbers.length; j++) {
                        if (numbers[i] > numbers[j]) {
                            swaps++;
                        }
                    }
                }
                int blank = blankCell(board);
                assertEquals((blank / size + blank % size) % 2, swaps % 2);
            }
        }

        // The blank starts in cell 0.
        board.newGame(tiles(0, 1, 2, 3, 4, 5, 6, 8, 7), 1, timer);
        board.move(1);
        board.move(3);
        // The board equals the deal, so neither call to move changed it.
        assertEquals(Arrays.toString(new int[] {0, 1, 2, 3, 4, 5, 6, 8, 7}), Arrays.toString(numbers(board)));
    }

    static void click(PuzzleActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets work posted by the click finish before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean panelOpen(PuzzleActivity activity) {
        boolean checked = ((ToggleButton) activity.findViewById(R.id.tBSettingsIcon)).isChecked();
        // The resume button exists only while the panel is open, so the toggle and the panel must
        // agree.
        assertEquals(checked, activity.findViewById(R.id.bSettingsResumePuzzle) != null);
        return checked;
    }

    @Test
    public void settingsPanelPausesTheGameAndChangesIt() {
        PuzzleActivity activity = openPuzzle(4, false).get();
        TileView board = board(activity);
        // The timer runs 2 s before the panel opens.
        idle(2);
        click(activity, R.id.tBSettingsIcon);
        assertTrue(panelOpen(activity));
        // These 5 s with the panel open must not count: the time later reads 00:02.
        idle(5);

        click(activity, R.id.tBSettingsNumbers);
        // Turning numbers off leaves no text on the board.
        assertEquals(0, drawn(board)[1]);
        click(activity, R.id.tBSettingsSound);
        // The sound toggle is stored in the app parameters.
        assertFalse(app().getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.ENABLE_SOUND, true));

        click(activity, R.id.bSettingsFullImage);
        Dialog full = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) full.findViewById(R.id.iVFullImage)).getDrawable());
        full.findViewById(R.id.bFullScreenClose).performClick();
        assertFalse(full.isShowing());

        click(activity, R.id.bPuzzleSize5x5);
        ShadowDialog.getLatestDialog().findViewById(R.id.bPuzzleChangeSizeCancel).performClick();
        // Cancel keeps the 4x4 board and leaves the panel open.
        assertEquals(16, board.getTiles().length);
        assertTrue(panelOpen(activity));
        click(activity, R.id.bSettingsResumePuzzle);
        assertFalse(panelOpen(activity));
        // Resuming continues from 00:02.
        assertEquals("00:02", time(activity));

        click(activity, R.id.tBSettingsIcon);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the open panel instead of leaving the screen.
        assertFalse(panelOpen(activity));

        click(activity, R.id.tBSettingsIcon);
        click(activity, R.id.bPuzzleSize5x5);
        ShadowDialog.getLatestDialog().findViewById(R.id.bPuzzleChangeSizeAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accept deals a new 5x5 board that is not solved, closes the panel, and restarts the
        // timer from zero.
        assertEquals(25, board.getTiles().length);
        assertFalse(board.checkSolved());
        assertFalse(panelOpen(activity));
        assertEquals("00:00", time(activity));
        idle(3);
        assertEquals("00:03", time(activity));
        activity.onBackPressed();
        // With the panel closed, Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsBoardTimeAndPanel() {
        ActivityController<PuzzleActivity> controller = openPuzzle(4, false);
        int[] before = numbers(board(controller.get()));
        idle(5);
        // recreate() builds a new activity instance, so its views must be told again that they are
        // visible. The board and the time carry over.
        PuzzleActivity activity = shown(controller.recreate()).get();
        assertArrayEquals(before, numbers(board(activity)));
        assertEquals("00:05", time(activity));

        click(activity, R.id.tBSettingsIcon);
        idle(5);
        // The open panel survives recreation, and the timer still stands at 00:05.
        activity = shown(controller.recreate()).get();
        assertTrue(panelOpen(activity));
        assertEquals("00:05", time(activity));

        // Home and back 30 s later with the panel open
        awayFor(controller, 30);
        // awayFor does not recreate the activity, so the instance from the line above is still the
        // one on screen.
        assertEquals("00:05", time(activity));
        click(activity, R.id.bSettingsResumePuzzle);
        assertFalse(panelOpen(activity));
        idle(2);
        // The 30 s away and the panel time add nothing: 2 s after resuming the timer reads 00:07.
        assertEquals("00:07", time(activity));
    }
}
