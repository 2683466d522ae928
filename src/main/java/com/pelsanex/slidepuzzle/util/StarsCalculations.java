package com.pelsanex.slidepuzzle.util;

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
		case 3:			
			averageTime = 30000;			
			break;

		case 4:			
			averageTime = 75000;
			break;

		case 5:
			averageTime = 210000;
			break;

		case 6:
			averageTime = 540000;
			break;
	
		default:
			averageTime = 30000;
			break;
		}
		if (timeMills <= averageTime){
			if (triviaCorrect){
				result = 3;
			} else {
				result = 2;
			}			
		} else if (timeMills > averageTime){
			if (triviaCorrect) {
				result = 2;
			} else {
				result = 1;
			}
		}
	
		return result;
	}

}
