package com.baidu.sapi2;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service: result of a request (resultCode 0 = ok).
 */
public interface SapiCallBack {

	void onEvent(int resultCode, Object result);
}
