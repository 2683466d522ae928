/*
 * A folder of cached files, one file a key.
 */
package com.pelsanex.bitmapfun;

import android.content.Context;

import java.io.File;

public class DiskLruCache {
	private final File mCacheDir;

	private DiskLruCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * Opens the cache in the folder, creating it when missing.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxBytes, int width, int height) {
		cacheDir.mkdirs();
		return new DiskLruCache(cacheDir);
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public String createFilePath(String key) {
		return new File(mCacheDir, key).getAbsolutePath();
	}

	/**
	 * True when the file of the key, named by the key's hashCode, exists.
	 */
	public boolean containsKey(String key) {
		return new File(createFilePath(String.valueOf(key.hashCode()))).exists();
	}
}
