/*
 * Keeps web-service responses as files in the app's internal cache directory, one file per cache
 * number, named by that number in decimal. It also decides whether a stored file is still fresh.
 * updateCache first reads the Cache-Control max-age and Age headers through checkCacheTime and
 * records the resulting lifetime in seconds on the KogiApplication for that cache number, then
 * writes the body. isCacheValid later compares the file's age against that recorded lifetime, and
 * getFromCache reads the body back as UTF-8 text. The application context must be a
 * KogiApplication, or the casts throw.
 */
package com.pelsanex.webservices;

import android.content.Context;
import android.util.Log;

import com.pelsanex.base.KogiApplication;
import com.pelsanex.base.Values;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.Header;

public class CacheFileManager {
	private static final String TAG = "CacheFileManager";
	Context context;
	/**
	 * The value is divided by 1000 so the default is in the seconds that isCacheValid compares
	 * against and checkCacheTime records.
	 */
	private int defaultCacheTime = Values.CACHE_TIME_DEFAULT / 1000;
	
	public int getDefaultCacheTime() {
		return defaultCacheTime;
	}

	public void setDefaultCacheTime(int defaultCacheTime) {
		this.defaultCacheTime = defaultCacheTime;
	}

	public CacheFileManager(Context context) {
		this.context = context;
	}

	public boolean isCacheValid(int cacheNumber) {
		File internalCacheDir  = context.getCacheDir();
		File file =  new File(internalCacheDir, "" + cacheNumber);
		// A modification time in the future gives a negative age and counts as stale. A missing
		// file reports lastModified as 0, so its age is the whole time since the epoch.
		if (System.currentTimeMillis() - file.lastModified() < 0)
			return false; 
		else {
			// Example: a file written 90000 ms ago is 90 s old, so it is valid when the recorded
			// time is 90 or more.
			return (System.currentTimeMillis() - file.lastModified()) / 1000 <= ((KogiApplication) context.getApplicationContext()).getCacheTime(cacheNumber);
		}
	}

	public String getFromCache(int cacheNumber) {
		
		InputStream fis = null;
		try {
		File internalCacheDir  = context.getCacheDir();
		File file =  new File(internalCacheDir, "" + cacheNumber);
		fis = new FileInputStream(file);
		char[] buffer = new char[4096];
		Writer out = new StringWriter();
		Reader in = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}

		String json = out.toString();
		in.close();
		out.close();
			return json;
		} catch (Exception e) {
			Log.d(TAG, "Error reading the file: " + e.getMessage(), e);
			// Returning null, for instance when the file does not exist, lets callers treat the
			// cache as empty.
			return null;
		} finally {
			try {
				if (fis != null)
				fis.close();
			} catch (IOException e) {
			}
		}

	}

	
	public void updateCache(int cacheNumber, String response, Header[] h) {
		// The lifetime is recorded before the write, so it changes even if writing the file then
		// fails.
		checkCacheTime(h, cacheNumber);
		OutputStream output = null;
		try {
			File internalCacheDir  = context.getCacheDir();
			File file =  new File(internalCacheDir, "" + cacheNumber);
			output = new FileOutputStream(file);
			output.write(response.getBytes());
		} catch (Exception e) {
			Log.e("Error saving On Cache :", " " + e.getMessage(), e);
		} finally {
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void checkCacheTime(Header []headers, int cacheNumber) {
		String cacheControls = "";
		String age = "0";
		if (headers != null) {
			for (Header header : headers) {
				if (header.getName().toLowerCase().equals("cache-control"))
					cacheControls = header.getValue();

				if (header.getName().toLowerCase().equals("age"))
					age = header.getValue();
			}

			if (cacheControls != null) {
				try {
					if (cacheControls.contains("max-age=")) {
						int maxAgeIndex = cacheControls.indexOf("max-age=");
						int firstCharIndex = maxAgeIndex + "max-age=".length();
						// lastCharIndex is -1 when no ", " follows the max-age value, which makes
						// subSequence throw and sends parsing to the catch below.
						int lastCharIndex = cacheControls.indexOf(
								", ",
								cacheControls.indexOf("max-age=")
								+ "max-age=".length());

						int newCacheTime = defaultCacheTime;

						try {
							// Example: Cache-Control "max-age=1200, public" with Age "100" gives
							// 1200 - 100 = 1100 seconds.
							newCacheTime = (Integer.parseInt(""
									+ cacheControls.subSequence(firstCharIndex,
											lastCharIndex)) - Integer
											.parseInt(age));
						} catch(StringIndexOutOfBoundsException e) {
							//Case when you have just the max-age=1200 value
							Log.d(TAG,"Looks like just have the max age: " + cacheControls);
							// The Age header is not subtracted here, so "max-age=1200" alone gives
							// 1200. Any text after the digits makes parseInt throw, and the outer
							// catch then records the default.
							newCacheTime = Integer.parseInt(cacheControls.substring(cacheControls.indexOf("max-age=") + "max-age=".length()));
						}

						// A negative result, which happens when Age exceeds max-age, is replaced
						// by the default lifetime.
						if (newCacheTime > -1)
							((KogiApplication) context
									.getApplicationContext())
									.setCacheTime(cacheNumber,
											newCacheTime);
						else
							((KogiApplication) context
									.getApplicationContext())
									.setCacheTime(cacheNumber,
											defaultCacheTime);
							

					}
					else {
						// No setCacheTime call happens in this branch, so the lifetime recorded
						// earlier for this cache number stays as it was.
						Log.d(TAG,"Cache controls are not presents: " + cacheControls);
					}
				} catch (Exception e) {
					Log.w(TAG,"Exception while retrieving the time from the cache controls: " + cacheControls, e);
					((KogiApplication) context
							.getApplicationContext()).setCacheTime(
									cacheNumber, defaultCacheTime);
				}

			} else {
				Log.d(TAG, "Header not found, displaying list of current headers: ");
				for(Header header : headers) {
					Log.d(TAG,"Name: " + header.getName());
					Log.d(TAG, "Value: " + header.getValue());
				}
				((KogiApplication) context
						.getApplicationContext()).setCacheTime(
								cacheNumber, defaultCacheTime);
			}
		} else {
			Log.w(TAG, "Headers were nulls, setting cache time to 0");
			((KogiApplication) context.getApplicationContext()).setCacheTime(cacheNumber, defaultCacheTime);
		}
	}
}
