package com.baidu.sapi2.model;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service's login answer.
 */
public class LoginResponse {

	public String mBduss;
	public String mVcodeStr;
}
