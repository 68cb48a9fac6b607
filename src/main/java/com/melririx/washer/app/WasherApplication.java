/*
 * Sets up the process-wide Universal-Image-Loader when the application starts. It installs a
 * downloader that rewrites each network image URL through HttpClientToServer.serverUrl before
 * connecting.
 */
package com.melririx.washer.app;

import android.app.Application;
import android.content.Context;

import com.melririx.http.HttpClientToServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class WasherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化 Universal-Image-Loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new ImageDownloader(this))
				.build();
		// Running this in Application.onCreate means the loader is set up before any activity is
		// created.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 网络图片经 HttpClientToServer.serverUrl 取得，其它来源（drawable://等）照常
	 */
	static class ImageDownloader extends BaseImageDownloader {

		public ImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
			// Only the URL is changed; the extra argument and all connection settings come from
			// the base class.
			return super.createConnection(HttpClientToServer.serverUrl(url), extra);
		}
	}
}
