/*
 * Loads a bitmap from the app's assets by file name, returning null when opening fails.
 */
package com.melririx.washer.tools.ImageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的图片
 */
public class ImageGetFromAssets {

	/**
	 * @return 读取失败时返回null
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			// decodeStream also returns null for data it cannot decode, and that null is passed
			// back as well.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
