/*
 * Downloads one file from a URL into a fixed folder on external storage, named after the URL's
 * last segment. The target path is fixed in the constructor. downloadFile runs downloadTask on a
 * new thread, which streams the body to disk and reports progress percentages and completion
 * through the registered DownloadFileListener. A completion path of "" signals failure. An
 * AsyncTask field holds a second form of the same download that reports back on the UI thread.
 */
package com.melririx.washer.tools;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileGetter {
	private static final String CACHDIR = "Washer/File";// 缓存文件路径
	/**
	 * One mebibyte, the divisor that turns bytes into whole megabytes.
	 */
	private static final int MB = 1024 * 1024;// 定义预留容量

	private String fileUrl = "";
	private boolean _hasCache = false;
	private String _fileFullName = "";
	public static final int DOWNLOADING = 1; // 下载中
	public static final int DOWNLOADCOMPLETE = 2;// 下载完成
	public static final int DOWNLOADERROR = 3; // 下载出错

	public interface DownloadFileListener {
		public void onDownloadProgress(int progressValue);

		public void onError();

		public void onComplete(String fullFilePath);

		public void onCancled();
	}

	private DownloadFileListener downloadFileListener;

	public void setDownloadFileListener(DownloadFileListener downloadFileListener) {
		this.downloadFileListener = downloadFileListener;
	}

	public void removeDownloadFileListener() {
		this.downloadFileListener = null;
	}

	public FileGetter(String url) {
		this.fileUrl = url;

		// When no card is mounted, getSDPath returns "" and the path starts at "/Washer/File".
		String path = getDirectory() + "/" + convertUrlToFileName(url);

		File file = new File(path);
		_fileFullName = file.getAbsolutePath();
	}

	/**
	 * 剩余空间大小
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size gives bytes, then whole MB. For example, 1000 blocks
		// of 4096 bytes is about 3.9 MB, truncated to 3.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 根据URL得到文件名
	 */
	private String convertUrlToFileName(String url) {
		// String.split drops trailing empty parts, so "a/b/c.apk" gives "c.apk" and "a/b/" gives
		// "b".
		String[] strs = url.split("/");
		return strs[strs.length - 1];
	}

	/**
	 * 得到文件保存目录
	 */
	private String getDirectory() {
		return getSDPath() + "/" + CACHDIR;
	}

	/**
	 * 取SD卡路径
	 **/
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	public boolean hasCache() {
		return _hasCache;
	}
	
	public String getFileFullName() {
		return _fileFullName;
	}

	/**
	 * 下载文件
	 */
	public void downloadFile() {
		// Listener callbacks run on this background thread, not the UI thread.
		downloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadTask();
			}
		});

		downloadThread.start();
	}

	private Thread downloadThread;

	public void downloadTask() {
		float totalLength = 0;
		float downloadLength = 0;
		String savePathString = getDirectory();
		File dirFile = new File(savePathString);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File file = new File(_fileFullName);
		URL url;
		try {
			url = new URL(fileUrl);
			URLConnection urlConnection = url.openConnection();

			if (!file.exists()) {
				file.createNewFile();
			} else {
				// An old copy is deleted, and the FileOutputStream below creates the file again.
				file.delete();
			}

			// getContentLength is -1 when the server sends no length, which turns off progress
			// reporting below.
			totalLength = urlConnection.getContentLength();

			InputStream is = urlConnection.getInputStream();
			byte[] bs = new byte[1024];
			int len;
			OutputStream os = new FileOutputStream(file);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
				downloadLength += len;
				if (downloadFileListener != null && totalLength > 0) {
					// Percentage of bytes received: 512 of 2048 bytes reports 25.
					float progress = downloadLength / totalLength * 100;
					downloadFileListener.onDownloadProgress(Math.round(progress));
				}
			}
			os.close();
			is.close();

			if (downloadFileListener != null) {
				MakeLog.Log(_fileFullName);
				downloadFileListener.onComplete(_fileFullName);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// The partial file is removed and "" is passed to onComplete to mark failure.
			file.delete();
			if (downloadFileListener != null) {
				downloadFileListener.onComplete("");
			}
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			if (downloadFileListener != null) {
				downloadFileListener.onComplete("");
			}
		}
	}

	private AsyncTask<String, Integer, String> downloadAsyncTask = new AsyncTask<String, Integer, String>() {
		private float totalLength = 0;
		private float downloadLength = 0;
		private float progress = 0;

		@Override
		protected String doInBackground(String... arg0) {
			String savePathString = getDirectory();
			File dirFile = new File(savePathString);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}

			File file = new File(_fileFullName);
			URL url;
			try {
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
				}
				url = new URL(fileUrl);
				URLConnection urlConnection = url.openConnection();
				totalLength = urlConnection.getContentLength();

				InputStream is = urlConnection.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(file);
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
					downloadLength += len;
					// No values are passed; onProgressUpdate reads the byte counters from the
					// task's fields.
					publishProgress();
				}
				os.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				file.delete();
				return "";
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return "";
			}

			return _fileFullName;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread with the saved path, or with "" after a failure.
			if (downloadFileListener != null) {
				downloadFileListener.onComplete(result);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (downloadFileListener != null && totalLength > 0) {
				progress = downloadLength / totalLength * 100;
				downloadFileListener.onDownloadProgress(Math.round(progress));
			}

		}

		// The one-argument onCancelled needs API level 11, hence the lint suppression.
		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(String result) {
			super.onCancelled(result);
			if (downloadFileListener != null) {
				downloadFileListener.onCancled();
			}
		}

	};
}
