package com.baidu.sapi2;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service: receives the auth token of the signed-in
 * user.
 */
public interface ITokenCallback {

	void onResult(String authToken);
}
