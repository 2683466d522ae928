package com.pelsanex.slidepuzzle;

import com.pelsanex.base.KogiApplication;

/**
 * Clase encargada de almacenar las variables usadoas entre las diferentes activities.
 *
 */
public class KogiSlidePuzzleApp extends KogiApplication { 

	public enum PARAMETERS {
		SHOW_NUMBERS,
		SHOW_BORDER,
		PUZZLE_SIZE,
		ENABLE_SOUND,
		USER_DATA,
		IS_FIRST_GAME;
	}

	@Override
	protected void initParameters() {}
}
