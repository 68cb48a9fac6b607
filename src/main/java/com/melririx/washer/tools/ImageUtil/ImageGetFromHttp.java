/*
 * Fetches one image over HTTP and decodes it into a bitmap, giving null on any failure.
 */
package com.melririx.washer.tools.ImageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melririx.http.HttpClientToServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片，须在工作线程中调用
 */
public class ImageGetFromHttp {

	/**
	 * @return 下载失败时返回null
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			// The request address comes from HttpClientToServer.serverUrl(url); both timeouts are
			// 30 seconds.
			conn = (HttpURLConnection) new URL(HttpClientToServer.serverUrl(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 yields null without reading the body; the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
