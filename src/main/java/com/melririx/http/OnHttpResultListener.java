/*
 * Callback that receives a parsed reply; AddressActivity casts it to a JSONObject.
 */
package com.melririx.http;

public interface OnHttpResultListener {

	void OnHttpResult(Object response);

}
