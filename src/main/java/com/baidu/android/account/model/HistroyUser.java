/*
 * Serializable record pairing a locally saved user string with a long timesap value.
 */
package com.baidu.android.account.model;

import java.io.Serializable;

/**
 * 本地保存的用户信息
 */
public class HistroyUser implements Serializable{

	private static final long serialVersionUID = -2051109091668501932L;
	public String user;
	public long timesap;
}
