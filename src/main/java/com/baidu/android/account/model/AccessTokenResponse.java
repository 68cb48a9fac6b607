/*
 * Response wrapper that adds an AccessTokenResult payload to the inherited return code and
 * message.
 */
package com.baidu.android.account.model;

import java.io.Serializable;

/**
 * 远程等录结果
 */
public class AccessTokenResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = -435838417454393708L;

	public AccessTokenResult content;
}
