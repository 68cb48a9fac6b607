/*
 * Sentinel strings that the request code returns in place of a body to signal failure.
 */
package com.melririx.http;

public class HttpRequestResult {
	public static final String ERROR_STRING = "error";
	public static final String EXCEP_STRING = "excep";
	public static final String UNNET_STRING = "unnet";
	public  static final String UNRES_STRING = "unres";
}
