package com.baidu.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.account.ui.SampleLoginActivity;

/**
 * Stand-in for the wallet SDK's sign-in entry: holds the listener that SampleLoginActivity reports
 * to, and opens that screen.
 */
public class LoginProxy {

	private static LoginProxy sInstance = new LoginProxy();

	private AccountListener mAccountListener;

	private LoginProxy() {
	}

	public static LoginProxy getInstance() {
		return sInstance;
	}

	public AccountListener getAccountListener() {
		return mAccountListener;
	}

	public void login(Context context, AccountListener listener) {
		mAccountListener = listener;
		Intent intent = new Intent(context, SampleLoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
