/*
 * Tracks network availability for the app: on each connectivity broadcast it reads the active
 * network and updates KogiApplication's connected flag. A missing active network counts as
 * offline. The no-internet message is shown only on the change from connected to offline, so
 * repeated broadcasts while offline don't show it again.
 */
package com.pelsanex.webservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelsanex.base.KogiApplication;

public class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * TAG holds the connectivity-change action string, which onReceive matches against the
	 * incoming intent.
	 */
	public static final String TAG = ConnectivityManager.CONNECTIVITY_ACTION;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(TAG)) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			if (networkInfo != null) {
				if (!((KogiApplication) context.getApplicationContext())
						.isConnectedToInternet()) {
					((KogiApplication) context.getApplicationContext())
					.setConnectedToInternet(true);
				}
			} else {
				if (((KogiApplication) context.getApplicationContext())
						.isConnectedToInternet()) {
					((KogiApplication) context.getApplicationContext())
					.showNoInternetMessage(context);
					((KogiApplication) context.getApplicationContext())
					.setConnectedToInternet(false);
				}
			}
		}
	}
}
