/*
 * Base class for one web-service call. Subclasses supply the URL through setUrl and turn a
 * response into results through doParse. With caching enabled, execute always goes through
 * executeWithCache, which reads the cache file when it is fresh or the device is offline, and
 * falls back to the network when the file cannot be read. Network requests build a RestClient from
 * the parameters and headers and treat 200 and 301 as success. On success they store the body
 * under "_response" in resultMap and refresh the cache file before calling doParse. resultMap is
 * cleared at the start of each request, so results from an earlier execute don't survive.
 */
package com.pelsanex.webservices;

import android.content.Context;
import android.util.Log;

import com.pelsanex.base.KogiApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WSCommand {
	protected String url = "";
	protected String TAG = "";
	/**
	 * The list starts empty, so by default no headers are sent; only after setHeaders(null) are
	 * the parameterMap entries sent as headers.
	 */
	private ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	/**
	 * This stays null until setParamList is called, and while null, requests send the parameterMap
	 * entries as parameters instead.
	 */
	private ArrayList<NameValuePair> paramList;
	private String statusString;
	private boolean cacheEnabled = true;
	private boolean autoUpdateCacheEnabled = true;
	protected HashMap<String, Object> parameterMap = new HashMap<String, Object>();
	protected HashMap<String, Object> resultMap = new HashMap<String, Object>();
	protected Context context;
	private CacheFileManager cfm;

	public WSCommand(Context context) {
		TAG = this.getClass().getName();
		this.context = context;
		cfm = new CacheFileManager(context);
	}

	protected boolean isAutoUpdateCacheEnabled() {
		return autoUpdateCacheEnabled;
	}

	protected void setAutoUpdateCacheEnabled(boolean autoUpdateCacheEnabled) {
		this.autoUpdateCacheEnabled = autoUpdateCacheEnabled;
	}

	protected CacheFileManager getCfm() {
		return cfm;
	}

	protected void setCfm(CacheFileManager cfm) {
		this.cfm = cfm;
	}

	protected String getURL() {
		return url;
	}

	/* The cache file of a call: its url and its parameters */
	protected int getCacheNumber() {
		// Any change to the URL, the parameter list or parameterMap gives a different hash and so
		// a different cache file. The number can be negative, which becomes a leading minus in the
		// file name.
		return (getURL() + getParams() + parameterMap).hashCode();
	}

	public void setParameter(String param, Object value) {
		parameterMap.put(param, value);
	}

	public Object getResult(String param) {
		return resultMap.get(param);
	}

	public Object getResult() {
		// Returns the result stored under this object's class name, which is the value TAG is
		// given in the constructor.
		return resultMap.get(TAG);
	}
	public String status() {
		return statusString;
	}

	public abstract void setUrl(JSONObject obj) throws JSONException;

	protected abstract void doParse(RestClient client);

	public boolean execute(String param) {
		// Uses the same two-argument constructor that executeWithCache uses to hand a cached body
		// to doParse, so the given string is parsed with no request and no cache use; the method
		// always returns true.
		RestClient client = new RestClient(getURL(), param);

		doParse(client);

		return true;
	}

	public boolean execute() throws Exception {
		/* First checking if the cache is enabled, then if there is internet connection */
		if (cacheEnabled) {
			return executeWithCache();
		} else {
			if (((KogiApplication) context.getApplicationContext())
					.isConnectedToInternet()) {
				return executeWithoutCache();
			} else {
				// Offline with caching disabled still reads the cache, and an unreadable file
				// there leads to a network attempt anyway.
				return executeWithCache();
			}
		}
	}

	private boolean executeWithCache() throws Exception {
		boolean returnedVal;
		resultMap.clear();
		// Being offline forces a cache read even when the stored file has expired.
		if (cfm.isCacheValid(getCacheNumber())
				|| !((KogiApplication) context.getApplicationContext())
				.isConnectedToInternet()) {
			String respString = cfm.getFromCache(getCacheNumber());
			if (respString != null) {
				returnedVal = true;
				resultMap.put("_response", respString);
				resultMap.put("_save", true);
				Log.i(TAG, "Returning from Cache");
				RestClient client = new RestClient(getURL(), respString);
				doParse(client);
			} else {
				Log.i(TAG, "Cache empty, trying with internet one more time...");
				returnedVal = executeWithoutCache();
			}
		} else {
			Log.i(TAG, "Not Returning from Cache");
			returnedVal = executeWithoutCache();
		}
		return returnedVal;
	}

	private boolean executeWithoutCache() throws Exception {
		boolean returnedVal = false;

		resultMap.clear();
		RestClient client = new RestClient(getURL());
		ArrayList<NameValuePair> reqParams = getParams();
		NameValuePair auxParam;
		if (reqParams == null) {
			for (Map.Entry<String, Object> param : parameterMap.entrySet()) {
				auxParam = getParam(param.getKey(), param.getValue());
				client.addParam(auxParam.getName(), auxParam.getValue());
			}
		} else {
			for (NameValuePair param : reqParams) {
				client.addParam(param.getName(), param.getValue());
			}
		}

		reqParams = getHeaders();
		if (reqParams == null) {
			for (Map.Entry<String, Object> header : parameterMap.entrySet()) {
				auxParam = getHeader(header.getKey(), header.getValue());
				client.addHeader(auxParam.getName(), auxParam.getValue());
			}
		} else {
			for (NameValuePair param : reqParams) {
				client.addHeader(param.getName(), param.getValue());
			}
		}

		client.execute(getMethod());
		Log.d("Client Response:", client.getResponse());
		statusString = client.getErrorMessage();
		// Example: 200 or 301 succeed; a 404 still reaches doParse in the branch below, but the
		// method then returns false.
		if (returnStatus(client)) {
			String respString = client.getResponse();
			Log.d("***RESP>", respString);

			resultMap.put("_response", respString);
			resultMap.put("_save", true);

			if (autoUpdateCacheEnabled)
				cfm.updateCache(getCacheNumber(), respString, client.getH());

			doParse(client);
			returnedVal = true;
		} else {
			// Exceptions from reading the response code or from doParse are caught and logged
			// here, so a failed request returns false instead of throwing.
			try {
				Log.w("***RESP ERROR>", "The response wasnt OK, or redirected, i got: " + client.getResponseCode() + ", returning false on execute Method");
				doParse(client);
			} catch (Exception e) {
				Log.w("***RESP ERROR>","Couldn't even show response code, maybe no internet connection/wrong server url?", e);
			}
		}

		return returnedVal;
	}

	protected boolean returnStatus(RestClient client) {
		if (client.getResponseCode() == 200 || client.getResponseCode() == 301)
			return true;
		else
			return false;
	}

	protected String getMethod() {
		return "GET";
	}

	protected void setParamList(ArrayList<NameValuePair> paramList) {
		this.paramList = paramList;
	}

	public ArrayList<NameValuePair> getParams() {
		return paramList;
	}

	protected NameValuePair getParam(String param, Object value) {
		return new BasicNameValuePair(param, value.toString());
	}

	public void setHeaders(ArrayList<NameValuePair> headers) {
		this.headers = headers;
	}

	public ArrayList<NameValuePair> getHeaders() {
		return headers;
	}

	protected NameValuePair getHeader(String param, Object value) {
		return new BasicNameValuePair(param, value.toString());
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

}
