/*
 * Loads images into ImageViews off the main thread through the processBitmap hook, with an
 * optional memory cache, and decodes files scaled down to a target size.
 */
package com.pelsanex.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ImageResizer {
	protected Context mContext;
	protected int mImageWidth;
	protected int mImageHeight;
	private ImageCache mImageCache;
	private ArrayList<NameValuePair> mRequestParams = new ArrayList<NameValuePair>();

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Sets the request headers that are sent with each image request.
	 */
	public void setRequestParams(ArrayList<NameValuePair> requestParams) {
		mRequestParams = requestParams;
	}

	/**
	 * Shows the bitmap of the data in the ImageView: from the image cache when it holds it, else
	 * processed off the main thread and then cached.
	 */
	public void loadImage(Object data, final ImageView imageView) {
		final String key = String.valueOf(data);
		Bitmap bitmap = (mImageCache != null) ? mImageCache.getBitmapFromMemCache(key) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		new AsyncTask<Object, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				return processBitmap(params[0], mRequestParams);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					if (mImageCache != null) {
						mImageCache.addBitmapToCache(key, result);
					}
					imageView.setImageBitmap(result);
				}
			}
		}.execute(data);
	}

	/**
	 * The work that makes the bitmap of the data; subclasses give it.
	 */
	protected Bitmap processBitmap(Object data, ArrayList<NameValuePair> requestParams) {
		return null;
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps the image at least
	 * the asked size.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}
}
