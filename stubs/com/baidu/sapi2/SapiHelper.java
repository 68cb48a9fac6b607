package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.sapi2.model.LoginResponse;

import java.util.Map;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service's requests. Nothing goes over the network:
 * login answers from what was typed (any non-empty account and password is accepted), and the
 * answers come on the UI thread.
 */
public class SapiHelper {

	private static SapiHelper sInstance = new SapiHelper();

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static SapiHelper getInstance() {
		return sInstance;
	}

	/** No SMS reaches this stand-in, so fast registration always fails. */
	public void getFastReg(SapiCallBack callback, String smsText) {
		answer(callback, -1, null);
	}

	/** Drops answers not yet delivered. */
	public void cancelRequest() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/** This stand-in never asks for a verification code, so there is no picture to give. */
	public void getVerifyImg(SapiCallBack callback, String vcodeStr) {
		answer(callback, -1, null);
	}

	/**
	 * Result 0 with a LoginResponse whose BDUSS is made from the account; 1 for an empty account,
	 * 4 for an empty password.
	 */
	public void login(SapiCallBack callback, int loginType, String account, String password,
			String vcodeStr, String verifyCode, boolean isEncrypted, Map<String, String> extras) {
		if (TextUtils.isEmpty(account)) {
			answer(callback, 1, null);
		} else if (TextUtils.isEmpty(password)) {
			answer(callback, 4, null);
		} else {
			BDAccountManager.getInstance().setUser(account);
			LoginResponse response = new LoginResponse();
			response.mBduss = "bduss_" + account;
			answer(callback, 0, response);
		}
	}

	private void answer(final SapiCallBack callback, final int resultCode, final Object result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				callback.onEvent(resultCode, result);
			}
		});
	}
}
