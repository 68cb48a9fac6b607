/*
 * Keeps decoded bitmaps in one process-wide LruCache keyed by URL, sized by memory in kilobytes,
 * with eviction of the least recently used entries once the limit is passed.
 */
package com.melririx.washer.tools.ImageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存（进程内单例，LruCache 本身是线程安全的）
 */
public class ImageGetFromMemoryCache {
	private static ImageGetFromMemoryCache instance;
	private LruCache<String, Bitmap> lruCache;

	private ImageGetFromMemoryCache(Context context) {
		// 使用最大可用内存的1/8作为缓存，单位KB
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in KB to match cacheSize: a 100x100 ARGB_8888 bitmap has 400-byte rows,
				// 400 × 100 / 1024 = 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized ImageGetFromMemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageGetFromMemoryCache(context);
		}
		return instance;
	}

	/**
	 * 从内存缓存中取图片，没有则返回null
	 */
	public Bitmap getBitmapFromCache(String url) {
		return lruCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		lruCache.put(url, bitmap);
	}

	public void clearCache() {
		lruCache.evictAll();
	}
}
