/*
 * Carries the fields of a remote login token result as public strings, plus the return code and
 * message it inherits from BaseResponse.
 */
package com.baidu.android.account.model;

import java.io.Serializable;

/**
 * 远程等录结果
 */
public class AccessTokenResult extends BaseResponse implements Serializable{

	private static final long serialVersionUID = -435838417454393708L;

	/**
	 * uname:用户名
	 * activetoken:activetoken
	 * access_token:百度开放平台用来操作的token
	 * udi:udi是一个hash值，用于唯一标识用户
	 */
	public String uname;
	public String activetoken;
	public String access_token;
	public String refresh_token;
	/**
	 * The lifetime arrives as a String, so callers must parse it before using it as a number.
	 */
	public String expires_in;
	public String session_key;
	public String session_secret;
	public String udi;
}
