/*
 * Application base that holds app-wide state: a private SharedPreferences file of parameters keyed
 * by enum constant names, a connectivity flag and a map of cache times per cache number. onCreate
 * opens the preferences before it calls the subclass's initParameters, so that hook can already
 * read and write parameters. It also seeds the connectivity flag from the active network and
 * registers a ConnectivityReceiver for broadcasts whose action is its TAG.
 */
package com.pelsanex.base;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.pelsanex.webservices.ConnectivityReceiver;

import java.util.HashMap;

/**
 * Base application: keeps the parameters of the app (stored by the enum constant's name, so they
 * last across restarts), the connectivity state and the cache time of each web-service cache.
 */
public abstract class KogiApplication extends Application {
	private static final String PARAMETERS_FILE = "KogiParameters";

	private SharedPreferences parameters;
	private boolean connectedToInternet;
	/**
	 * Not persisted: cache times last only as long as the process.
	 */
	private HashMap<Integer, Integer> cacheTimes = new HashMap<Integer, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		parameters = getSharedPreferences(PARAMETERS_FILE, MODE_PRIVATE);

		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline.
		connectedToInternet = networkInfo != null && networkInfo.isConnected();
		registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityReceiver.TAG));

		initParameters();
	}

	protected abstract void initParameters();

	public void setParameter(Enum<?> parameter, boolean value) {
		// commit writes synchronously. Keys are name(), so constants with the same name in two
		// enums share one entry. Reading a key with a type other than the one stored throws
		// ClassCastException.
		parameters.edit().putBoolean(parameter.name(), value).commit();
	}

	public void setParameter(Enum<?> parameter, int value) {
		parameters.edit().putInt(parameter.name(), value).commit();
	}

	public void setParameter(Enum<?> parameter, String value) {
		parameters.edit().putString(parameter.name(), value).commit();
	}

	public boolean getBooleanParameter(Enum<?> parameter, boolean defaultValue) {
		return parameters.getBoolean(parameter.name(), defaultValue);
	}

	public int getIntegerParameter(Enum<?> parameter, int defaultValue) {
		return parameters.getInt(parameter.name(), defaultValue);
	}

	public String getStringParameter(Enum<?> parameter, String defaultValue) {
		return parameters.getString(parameter.name(), defaultValue);
	}

	public boolean isConnectedToInternet() {
		return connectedToInternet;
	}

	public void setConnectedToInternet(boolean connectedToInternet) {
		this.connectedToInternet = connectedToInternet;
	}

	public void showNoInternetMessage(Context context) {
		Toast.makeText(context, Values.MESSAGE_NO_INTERNET_CONECTION, Toast.LENGTH_LONG).show();
	}

	public int getCacheTime(int cacheNumber) {
		Integer cacheTime = cacheTimes.get(cacheNumber);
		// An unset cache number gets Values.CACHE_TIME_DEFAULT / 1000 (integer division). Stored
		// times are returned as given, without that division.
		return cacheTime == null ? Values.CACHE_TIME_DEFAULT / 1000 : cacheTime;
	}

	public void setCacheTime(int cacheNumber, int cacheTime) {
		cacheTimes.put(cacheNumber, cacheTime);
	}
}
