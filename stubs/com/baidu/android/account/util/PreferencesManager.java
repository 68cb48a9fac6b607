package com.baidu.android.account.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the wallet SDK's preferences helper: ints read from the SDK's shared preferences
 * (0 when absent).
 */
public class PreferencesManager {

	private static PreferencesManager sInstance;

	private SharedPreferences mPrefs;

	private PreferencesManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("ebpay_preferences", Context.MODE_PRIVATE);
	}

	public static synchronized PreferencesManager getPreferencesManager(Context context) {
		if (sInstance == null) {
			sInstance = new PreferencesManager(context);
		}
		return sInstance;
	}

	public int getInt(String key) {
		return mPrefs.getInt(key, 0);
	}
}
