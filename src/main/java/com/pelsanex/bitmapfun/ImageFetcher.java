/*
 * Downloads images by URL into an on-disk http cache and decodes them scaled to the fetcher's
 * target size. Construction passes the sizes to ImageResizer and then only warns, by toast and
 * log, when no network is active. The inherited processBitmap hook turns its data into a URL
 * string, and downloadBitmap returns a cached or freshly written file for it. That file is then
 * decoded with mImageWidth and mImageHeight, and request headers travel as name-value pairs from
 * the caller into the HTTP connection.
 */
package com.pelsanex.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
	public static final String HTTP_CACHE_DIR = "http";

	/**
	 * Initialize providing a target image width and height for the processing
	 * images.
	 * 
	 * @param context
	 * @param imageWidth
	 * @param imageHeight
	 */
	public ImageFetcher(final Context context, final int imageWidth,
			final int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height);
	 * 
	 * @param context
	 * @param imageSize
	 */
	public ImageFetcher(final Context context, final int imageSize) {
		super(context, imageSize);
		init(context);
	}

	/**
	 * Initialize the image fetcher.
	 * 
	 * @param context
	 */
	private void init(final Context context) {
		checkConnection(context);
	}

	/**
	 * Simple network connection check.
	 * 
	 * @param context
	 */
	private void checkConnection(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network; the check only warns and never
		// stops construction.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			Toast.makeText(context, "No network connection found.",
					Toast.LENGTH_LONG).show();
			Log.e(TAG, "checkConnection - no connection found");
		}

	}

	/**
	 * Downloads (or takes from the http cache) the image and decodes it to the
	 * target size.
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a regular http URL
	 * @return The downloaded and resized bitmap, or null if the download failed
	 */
	private Bitmap processBitmap(final String data,
			final ArrayList<NameValuePair> requestParams) {
		Log.d(TAG, "processBitmap - " + data);
		// getImageCache() is dereferenced here, so an image cache must exist before a fetch; its
		// dimensions size the http cache, while decoding uses this fetcher's own target size.
		File file = downloadBitmap(mContext, data, getImageCache()
				.getImageCacheWidth(), getImageCache().getImageCacheHeight(),
				requestParams);
		if (file != null) {
			return decodeSampledBitmapFromFile(file.toString(), mImageWidth,
					mImageHeight);
		} else {
			return null;
		}

	}

	@Override
	protected Bitmap processBitmap(final Object data, ArrayList<NameValuePair> requestParams) {

		// String.valueOf turns a null data object into the text "null", which is then handled like
		// any other URL string.
		return processBitmap(String.valueOf(data), requestParams);
	}

	/**
	 * Download a bitmap from a URL and write the content to the http cache.
	 * 
	 * @param urlString
	 *            The URL to fetch
	 * @return the cached file, or null if the download failed
	 */
	public static File downloadBitmap(final Context context,
			String urlString, final int cwidth, final int cheight,
			final ArrayList<NameValuePair> requestParams) {
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		File file = null;
		File cacheDir = DiskLruCache.getDiskCacheDir(context,
				ImageFetcher.HTTP_CACHE_DIR);

		DiskLruCache httpCache = DiskLruCache.openCache(context, cacheDir,
				HTTP_CACHE_SIZE, cwidth, cheight);
		// The path is named by the decimal hashCode of the URL, so a given URL always maps to the
		// same file whether or not it is cached yet.
		file = new File(httpCache.createFilePath(String.valueOf(urlString
				.hashCode())));
		if (httpCache.containsKey(urlString)) {
			Log.d(TAG, "downloadBitmap - found in http cache - " + urlString);
		} else {
			Log.d(TAG, "downloadBitmap - downloading - " + urlString);
			Utils.disableConnectionReuseIfNecessary();

			try {

				final URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				/* add request headers */
				for (NameValuePair f : requestParams) {
					urlConnection.setRequestProperty(f.getName(), f.getValue());
				}
				final InputStream in = new BufferedInputStream(
						urlConnection.getInputStream(),
						8192);
				
				out = new BufferedOutputStream(new FileOutputStream(file),
						8192);

				// Copies one byte per call, with both streams buffered at 8192 bytes to keep the
				// per-byte calls cheap.
				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
			} catch (final IOException e) {
				Log.e(TAG, "Error in downloadBitmap - " + e, e);
				// Null reports the failure, and processBitmap passes it on as a null bitmap.
				file = null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				// A failed close may leave the file short, so it is not returned.
				if (out != null) {
					try {
						out.close();
					} catch (final IOException e) {
						Log.e(TAG, "Error in downloadBitmap - " + e);
						file = null;
					}
				}
			}
		}
		return file;
	}

}
