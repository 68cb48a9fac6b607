/*
 * Turns a bitmap into a round one of a given diameter: it draws an opaque circle, then paints the
 * source's centered square over it through SRC_IN.
 */
package com.melririx.washer.tools.ImageUtil;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 将图片裁成圆形
 */
public class CircleBitMap {

	/**
	 * 取图片中间的正方形，缩放并裁成直径为 min 的圆形图片
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2f, min / 2f, min / 2f, paint);
		// SRC_IN keeps source pixels only where the circle already lies, so the corners of the
		// target stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int width = source.getWidth();
		int height = source.getHeight();
		// Centered square crop: a 300x200 source gives side 200, left 50 and top 0, and that
		// square is scaled into min×min.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, min, min);
		canvas.drawBitmap(source, src, dst, paint);
		return target;
	}
}
