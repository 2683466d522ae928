package com.pelsanex.bitmapfun;

import android.os.Build;

public class Utils {

	/**
	 * Connection reuse was faulty before Android 2.2 (Froyo): turns http keep-alive off there.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
