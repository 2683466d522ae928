/*
 * Holds constants shared across the app: a default cache time, a no-connection message, and
 * default title and content texts for an async task.
 */
package com.pelsanex.base;

public class Values {
	private Values() {
		// Blocks instantiation, even by reflection.
		throw new AssertionError();
	}
	
	public static final int CACHE_TIME_DEFAULT  = 1000*60;
	public static final String MESSAGE_NO_INTERNET_CONECTION = "No network connection, please check your data configuration";
	
	public static final CharSequence KOGI_ASYNC_TASK_DEFAULT_TITLE = "Please Wait";
	public static final CharSequence KOGI_ASYNC_TASK_DEFAULT_CONTENT = "Loading Data...";
}
