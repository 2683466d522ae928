/*
 * Draws and plays a sliding puzzle: tiles[cell] holds the Tile in each cell of a size x size grid,
 * and a tile's number is its cell when solved, so tile n is cut from image column n % size, row n
 * / size. newGame must run before move or drag calls, since they read tiles and size; it picks the
 * blank from blankFirst and shuffles by random legal slides. Touch goes through grabTile, dragTile
 * and dropTile, which share a grabbed cell and an offset that onDraw adds to that tile.
 * checkSolved latches solved, after which the full picture is drawn without numbers or dividers.
 */
package com.pelsanex.slidepuzzle.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

import com.pelsanex.base.KogiApplication;
import com.pelsanex.slidepuzzle.KogiSlidePuzzleApp;
import com.pelsanex.slidepuzzle.R;
import com.pelsanex.slidepuzzle.constants.Constants;

import java.util.Random;

/**
 * The puzzle board: the picture cut into size x size tiles, one of them the blank.
 */
public class TileView extends View {

	//BOARD
	private Tile[] tiles; //tiles[cell] is the tile that stands in that cell
	/**
	 * Tiles per side, set by newGame.
	 */
	private int size;
	private int blank; //number of the blank tile
	/**
	 * Kept so resetPuzzleSize can start a new game with the same blank choice.
	 */
	private int blankFirst;
	/**
	 * Set to true only by checkSolved and cleared only by newGame; slides and drops do not update
	 * it.
	 */
	private boolean solved = false;
	private Chronometer timer;
	private Random random = new Random();

	//DRAWING
	private Bitmap image;
	private boolean showNumbers = true;
	private boolean showBorder = true;
	private Paint numbersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dividersPaint = new Paint();

	//DRAG
	private int grabbedCell = -1;
	/**
	 * grabX and grabY hold the touch point in view coordinates at grab time; offsetX and offsetY
	 * hold the current, clamped drag displacement of the grabbed tile.
	 */
	private float grabX, grabY, offsetX, offsetY;

	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		numbersPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setImageResource(int resId) {
		image = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	/**
	 * Deals a new shuffled game at the PUZZLE_SIZE parameter, or restores the given tiles.
	 *
	 * @param tiles Tiles to restore, or null for a new game.
	 * @param blankFirst 1 when the blank is the first tile of the solved picture, else the last.
	 * @param timer Timer of the game, set back to 00:00 on a new game.
	 */
	public void newGame(Tile[] tiles, int blankFirst, Chronometer timer) {
		this.timer = timer;
		this.blankFirst = blankFirst;
		solved = false;
		grabbedCell = -1;

		// A restored board takes its size from the tile count, e.g. 16 tiles give 4. A new game
		// reads PUZZLE_SIZE, defaulting to Constants.PUZZLE_SIZE_4.
		size = (tiles == null) ? getApplication().getIntegerParameter(KogiSlidePuzzleApp.PARAMETERS.PUZZLE_SIZE, Constants.PUZZLE_SIZE_4)
				: (int) Math.round(Math.sqrt(tiles.length));
		// The blank is tile 0 or the last tile, e.g. 15 on a 4x4 board; onDraw shifts the labels
		// to match.
		blank = (blankFirst == 1) ? 0 : size * size - 1;

		if (tiles == null) {
			this.tiles = new Tile[size * size];
			for (int i = 0; i < this.tiles.length; i++) {
				this.tiles[i] = new Tile(i);
			}
			//Random moves from the solved picture keep the game solvable
			do {
				// 20 slide attempts per cell, e.g. 320 on a 4x4 board. Attempts that hit an edge
				// change nothing, and the whole round repeats if the board ends up solved.
				for (int i = 0; i < this.tiles.length * 20; i++) {
					slide(random.nextInt(4));
				}
			} while (isEveryTileHome());
			// Only a new game resets the chronometer base; a restored game keeps the timer's
			// current base.
			timer.setBase(SystemClock.elapsedRealtime());
		} else {
			// The given array is used as is, so getTiles returns the same array that later slides
			// rearrange.
			this.tiles = tiles;
		}
		invalidate();
	}

	public void resetPuzzleSize() {
		newGame(null, blankFirst, timer);
	}

	public Tile[] getTiles() {
		return tiles;
	}

	public boolean isSolved() {
		return solved;
	}

	public boolean checkSolved() {
		if (!solved && isEveryTileHome()) {
			solved = true;
			invalidate();
		}
		return solved;
	}

	/**
	 * Slides the tile beside the blank into it.
	 *
	 * @param direction 0 up, 1 down, 2 left, 3 right
	 */
	public void move(int direction) {
		// slide returns false when no tile lies beyond the blank in that direction, and then
		// nothing is redrawn.
		if (slide(direction)) {
			invalidate();
		}
	}

	public void updateInstantPrefs() {
		showNumbers = getApplication().getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.SHOW_NUMBERS, true);
		showBorder = getApplication().getBooleanParameter(KogiSlidePuzzleApp.PARAMETERS.SHOW_BORDER, true);
		numbersPaint.setColor(getResources().getColor(R.color.puzzle_numbers_color));
		numbersPaint.setTextSize(getResources().getDimension(R.dimen.puzzle_numbers_size));
		dividersPaint.setColor(getResources().getColor(R.color.puzzle_dividers_color));
		invalidate();
	}

	//TOUCH: the coordinates are the window's ones
	public void grabTile(float x, float y) {
		int[] location = new int[2];
		// Subtracting the view's position in the window turns window coordinates into view
		// coordinates.
		getLocationInWindow(location);
		grabX = x - location[0];
		grabY = y - location[1];
		offsetX = 0;
		offsetY = 0;

		grabbedCell = -1;
		if (tiles != null && grabX >= 0 && grabX < getWidth() && grabY >= 0 && grabY < getHeight()) {
			// Cell from the touch point, e.g. on a 400x400 board with 4x4 tiles of 100 px, a touch
			// at (250, 120) is row 1, column 2, so cell 6.
			int cell = (int) (grabY / getTileHeight()) * size + (int) (grabX / getTileWidth());
			int blankCell = getBlankCell();
			// Manhattan distance between the cells. Only a tile directly beside the blank
			// (distance 1) can be grabbed; diagonal or distant touches leave grabbedCell at -1.
			int distance = Math.abs(cell / size - blankCell / size) + Math.abs(cell % size - blankCell % size);
			if (distance == 1) {
				grabbedCell = cell;
			}
		}
	}

	public void dragTile(float x, float y) {
		if (grabbedCell < 0) {
			return;
		}
		int[] location = new int[2];
		getLocationInWindow(location);
		int blankCell = getBlankCell();

		//Only along the line to the blank, no further than its cell
		offsetX = limit(x - location[0] - grabX, (blankCell % size - grabbedCell % size) * getTileWidth());
		offsetY = limit(y - location[1] - grabY, (blankCell / size - grabbedCell / size) * getTileHeight());
		invalidate();
	}

	public void dropTile(float x, float y) {
		if (grabbedCell < 0) {
			return;
		}
		dragTile(x, y);

		// A horizontal drag is measured against half a tile width, any other against half a tile
		// height; e.g. with 100 px tiles the drag must reach 50 px for the tile to move into the
		// blank.
		float halfWay = (offsetX != 0) ? getTileWidth() / 2 : getTileHeight() / 2;
		if (Math.abs(offsetX) + Math.abs(offsetY) >= halfWay) {
			// Only the tiles change here; solved stays as it is until checkSolved runs.
			swap(grabbedCell, getBlankCell());
		}
		grabbedCell = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tiles == null || image == null) {
			return;
		}
		float tileWidth = getTileWidth();
		float tileHeight = getTileHeight();
		// Source tile size in image pixels, by integer division, e.g. 75 for a 302 px image on a
		// 4x4 board, leaving 2 px at the right or bottom undrawn.
		int imageTileWidth = image.getWidth() / size;
		int imageTileHeight = image.getHeight() / size;

		for (int cell = 0; cell < tiles.length; cell++) {
			int number = tiles[cell].getNumber();
			// The blank cell stays empty during play and shows its piece of the picture once
			// solved.
			if (number == blank && !solved) {
				continue;
			}
			float left = cell % size * tileWidth;
			float top = cell / size * tileHeight;
			if (cell == grabbedCell) {
				left += offsetX;
				top += offsetY;
			}
			// Picks the tile's home block in the image, e.g. number 6 on a 4x4 board is column 2,
			// row 1.
			Rect src = new Rect(number % size * imageTileWidth, number / size * imageTileHeight,
					(number % size + 1) * imageTileWidth, (number / size + 1) * imageTileHeight);
			canvas.drawBitmap(image, src, new RectF(left, top, left + tileWidth, top + tileHeight), null);

			if (showNumbers && !solved) {
				// Labels run from 1 either way: with blank 0 the drawn numbers 1..15 are shown as
				// stored; with blank 15 the numbers 0..14 plus one also give 1..15. The baseline
				// sits half the text size below the tile's middle, which roughly centres the
				// digits.
				canvas.drawText(String.valueOf(blank == 0 ? number : number + 1), left + tileWidth / 2,
						top + (tileHeight + numbersPaint.getTextSize()) / 2, numbersPaint);
			}
		}

		if (showBorder && !solved) {
			// Draws size - 1 inner lines each way; the outer edges get no line.
			for (int i = 1; i < size; i++) {
				canvas.drawLine(i * tileWidth, 0, i * tileWidth, getHeight(), dividersPaint);
				canvas.drawLine(0, i * tileHeight, getWidth(), i * tileHeight, dividersPaint);
			}
		}
	}

	//PRIVATE METHODS
	private KogiApplication getApplication() {
		// The cast requires the application to extend KogiApplication.
		return (KogiApplication) getContext().getApplicationContext();
	}

	private boolean slide(int direction) {
		int blankCell = getBlankCell();
		int row = blankCell / size;
		int col = blankCell % size;
		switch (direction) {
			// The direction is the way the tile moves: up (0) takes the tile below the blank (row
			// + 1), and left (2) takes the tile to its right.
			case 0:
				row++;
				break;
			case 1:
				row--;
				break;
			case 2:
				col++;
				break;
			default:
				col--;
				break;
		}
		// An off-board target means there is no tile to slide, and the board is left unchanged.
		if (row < 0 || row >= size || col < 0 || col >= size) {
			return false;
		}
		swap(row * size + col, blankCell);
		return true;
	}

	private void swap(int cell, int otherCell) {
		Tile tile = tiles[cell];
		tiles[cell] = tiles[otherCell];
		tiles[otherCell] = tile;
	}

	/**
	 * Linear search for the blank's cell; it returns -1 only if no tile carries the blank number.
	 */
	private int getBlankCell() {
		for (int cell = 0; cell < tiles.length; cell++) {
			if (tiles[cell].getNumber() == blank) {
				return cell;
			}
		}
		return -1;
	}

	/**
	 * Solved means each cell holds the tile of the same number, whichever tile is the blank.
	 */
	private boolean isEveryTileHome() {
		for (int cell = 0; cell < tiles.length; cell++) {
			if (tiles[cell].getNumber() != cell) {
				return false;
			}
		}
		return true;
	}

	private float limit(float value, float end) {
		// Clamps the value between 0 and end, whatever sign end has, e.g. end -100 gives the range
		// [-100, 0] and end 0 gives 0.
		return Math.max(Math.min(value, Math.max(0, end)), Math.min(0, end));
	}

	/**
	 * Tiles fill the whole view, so a non-square view gives non-square tiles.
	 */
	private float getTileWidth() {
		return (float) getWidth() / size;
	}

	private float getTileHeight() {
		return (float) getHeight() / size;
	}
}
