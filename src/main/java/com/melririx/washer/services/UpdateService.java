/*
 * Each start command builds a FileGetter for the URL, after passing the URL through serverUrl, and
 * listens for its outcome. On error, cancellation or completion it stops itself by that command's
 * startId. Stopping by startId means a newer start keeps the service alive while an older download
 * finishes.
 */
package com.melririx.washer.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melririx.http.HttpClientToServer;
import com.melririx.washer.tools.FileGetter;

import java.io.File;

/**
 * 下载新版本安装包（intent 中的 "url"），下载完成后打开安装界面并结束服务
 */
public class UpdateService extends Service {
	/**
	 * Tied to the main looper, so posted work runs on the UI thread whatever thread the download
	 * calls back on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String url = intent.getStringExtra("url");
		FileGetter fileGetter = new FileGetter(HttpClientToServer.serverUrl(url));
		fileGetter.setDownloadFileListener(new FileGetter.DownloadFileListener() {

			@Override
			public void onDownloadProgress(int progressValue) {
			}

			@Override
			public void onError() {
				stopSelf(startId);
			}

			@Override
			public void onComplete(final String fullFilePath) {
				// 回调在下载线程中，回到主线程启动安装
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!"".equals(fullFilePath)) {
							installApk(fullFilePath);
						}
						stopSelf(startId);
					}
				});
			}

			@Override
			public void onCancled() {
				stopSelf(startId);
			}
		});
		fileGetter.downloadFile();
		// START_NOT_STICKY: if the process is killed mid-download, the system does not restart the
		// service, so the download is not retried.
		return START_NOT_STICKY;
	}

	private void installApk(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// Required because the installer is started from a Service, which has no activity task to
		// join.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
