package com.baidu.android.account;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the wallet SDK's local encryption (native in the real SDK): a reversible Base64
 * encoding of the text.
 */
public class SafePay {

	private static SafePay sInstance = new SafePay();

	public static SafePay getInstance() {
		return sInstance;
	}

	public String localEncrypt(String content) {
		try {
			return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
