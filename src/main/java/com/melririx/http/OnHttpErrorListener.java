/*
 * Callback that takes the response string of a failed request.
 */
package com.melririx.http;

public interface OnHttpErrorListener {
	void OnHttpError(String response);
}
