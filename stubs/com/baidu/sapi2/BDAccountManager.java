package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service's session: remembers the account that
 * SapiHelper.login signed in, until logout.
 */
public class BDAccountManager {

	private static BDAccountManager sInstance = new BDAccountManager();

	private SapiContext mSapiContext = new SapiContext();
	private String mUserName;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static BDAccountManager getInstance() {
		return sInstance;
	}

	public SapiContext getSapiContext() {
		return mSapiContext;
	}

	/** "username" and "displayname" give the signed-in account (null when signed out). */
	public String getUserData(String key) {
		if ("username".equals(key) || "displayname".equals(key)) {
			return mUserName;
		}
		return null;
	}

	void setUser(String userName) {
		mUserName = userName;
	}

	public void logout(boolean clearAll) {
		mUserName = null;
	}

	/** The token is made from the signed-in account and delivered on the UI thread. */
	public void getAuthTokenAsync(final ITokenCallback callback, Context context) {
		final String token = "authtoken_" + mUserName;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				callback.onResult(token);
			}
		});
	}
}
