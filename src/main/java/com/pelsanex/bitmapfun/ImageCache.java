/*
 * A memory cache of bitmaps by key, made for images of a given size.
 */
package com.pelsanex.bitmapfun;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
	private static final int MEMORY_CACHE_SIZE = 4 * 1024 * 1024; // 4MB
	private final int mImageCacheWidth;
	private final int mImageCacheHeight;
	/**
	 * The budget is counted in bytes through sizeOf, so it holds up to 4 MB of pixel data. Each
	 * put past that evicts the least recently used bitmaps. A single bitmap larger than the whole
	 * budget is evicted right after it is put.
	 */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * The width and height are only stored here and read back by the getters.
	 */
	public ImageCache(int imageCacheWidth, int imageCacheHeight) {
		mImageCacheWidth = imageCacheWidth;
		mImageCacheHeight = imageCacheHeight;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public int getImageCacheWidth() {
		return mImageCacheWidth;
	}

	public int getImageCacheHeight() {
		return mImageCacheHeight;
	}
}
