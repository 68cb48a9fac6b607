/*
 * Keeps bitmaps as PNG files in one directory on external storage, one file per last URL segment.
 * getImage and saveBitmap both build the same path from getDirectory() and the converted name, so
 * a saved image is found again by the same url.
 */
package com.melririx.washer.tools.ImageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存。文件以URL的最后一段命名，所以不带"/"的名字（如"shareimage.png"）原样作为文件名。
 */
public class ImageGetFromFileCache {
	private static final String CACHDIR = "Washer/Cache";// 缓存文件路径

	public ImageGetFromFileCache() {
	}

	/**
	 * 从文件缓存中取图片，没有则返回null
	 */
	public Bitmap getImage(String url) {
		// A missing file gives null; a file that exists but cannot be decoded also yields null
		// from decodeFile.
		String path = getDirectory() + "/" + convertUrlToFileName(url);
		File file = new File(path);
		if (file.exists()) {
			return BitmapFactory.decodeFile(path);
		}
		return null;
	}

	/**
	 * 将图片存入文件缓存
	 * 
	 * @return 文件的绝对路径，失败时返回null
	 */
	public String saveBitmap(Bitmap bm, String url) {
		// The directory is created on first save; getImage never creates it.
		File dir = new File(getDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, convertUrlToFileName(url));
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据URL得到文件名
	 */
	private String convertUrlToFileName(String url) {
		// Keeps the text after the last '/': "a/b/c.png" gives "c.png", and "shareimage.png" stays
		// as it is. Two URLs ending in the same segment share one file.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 得到缓存目录
	 */
	public static String getDirectory() {
		return Environment.getExternalStorageDirectory().getPath() + "/" + CACHDIR;
	}
}
