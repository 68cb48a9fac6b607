/*
 * Base for server responses, holding a numeric return code and a message, with RET_OK and MSG_OK
 * as the success values and a toString that prints both fields.
 */
package com.baidu.android.account.model;

import java.io.Serializable;

/**
 * 响应
 */
public class BaseResponse implements Serializable{

	private static final long serialVersionUID = -6618429029761678601L;
	/**
	 * 成功返回码
	 */
	public static final int RET_OK = 0;
	
	/**
	 * 返回码
	 */
	public int ret;
	public String msg;
	
	/**
	 * 成功返回消息
	 */
	public static final String MSG_OK = "OK";
	
	@Override
	public String toString() {
		return "BaseResponse [ret=" + ret + ", msg=" + msg + "]";
	}
}
