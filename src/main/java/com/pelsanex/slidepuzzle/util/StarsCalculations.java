package com.pelsanex.slidepuzzle.util;

import com.pelsanex.slidepuzzle.constants.Constants;

public class StarsCalculations {
	
	/**
	 * Calculates the number of stars that the user achieve depending on the size of the puzzle and the time he employed resolve it.
	 * The average time to solve a puzzle depends on the size of the puzzle:
	 * 3x3 -> 30 seconds
	 * 4x4 -> 75 seconds
	 * 5x5 -> 210 seconds
	 * 6x6 -> 540 seconds	 
	 * 
	 * @param puzzleSize Puzzle side length.
	 * @param timeMills Time in milliseconds.
	 * @param triviaCorrect Whether the trivia was answered correctly.
	 * @return Number of stars achieved.
	 */
	public static int starsCalculation(int puzzleSize, long timeMills, boolean triviaCorrect){	
		int averageTime;
		int result = 0;
		
		switch (puzzleSize) {
		case Constants.PUZZLE_SIZE_3:			
			averageTime = Constants.AVERAGE_TIME_3X3;			
			break;

		case Constants.PUZZLE_SIZE_4:			
			averageTime = Constants.AVERAGE_TIME_4X4;
			break;

		case Constants.PUZZLE_SIZE_5:
			averageTime = Constants.AVERAGE_TIME_5X5;
			break;

		case Constants.PUZZLE_SIZE_6:
			averageTime = Constants.AVERAGE_TIME_6X6;
			break;
	
		default:
			averageTime = Constants.AVERAGE_TIME_3X3;
			break;
		}
		if (timeMills <= averageTime){
			if (triviaCorrect){
				result = Constants.PERFECT_STARS_SCORE;
			} else {
				result = Constants.MEDIUM_STARS_SCORE;
			}			
		} else if (timeMills > averageTime){
			if (triviaCorrect) {
				result = Constants.MEDIUM_STARS_SCORE;
			} else {
				result = Constants.LOW_STARS_SCORE;
			}
		}
	
		return result;
	}

}
