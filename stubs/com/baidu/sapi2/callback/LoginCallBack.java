package com.baidu.sapi2.callback;

import android.app.Activity;

import com.baidu.sapi2.SapiCallBack;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service's login callback: subclasses override
 * onEvent to get the login result.
 */
public class LoginCallBack implements SapiCallBack {

	protected Activity mActivity;

	public LoginCallBack(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onEvent(int resultCode, Object result) {
	}
}
