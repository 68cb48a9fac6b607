/*
 * Starts authorization on the ShareSDK platform named "SinaWeibo" through the base class's
 * authorize() flow.
 */
package com.melririx.washer.thirdpart;

import android.content.Context;

/**
 * 新浪微博授权
 */
public class WeiboAuth extends AbsThirdPartAuth {

	public WeiboAuth(Context context) {
		super(context);
	}

	@Override
	public void auth() {
		authorize("SinaWeibo");
	}
}
