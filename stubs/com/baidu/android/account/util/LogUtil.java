package com.baidu.android.account.util;

import android.util.Log;

/**
 * Stand-in for the wallet SDK's logger: writes to logcat.
 */
public class LogUtil {

	private static final String TAG = "BaiduAccount";

	public static void logd(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void errord(String msg) {
		Log.e(TAG, msg);
	}
}
