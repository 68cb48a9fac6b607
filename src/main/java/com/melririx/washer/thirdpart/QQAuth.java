/*
 * Starts authorization on the ShareSDK platform named "QQ" through the base authorize().
 */
package com.melririx.washer.thirdpart;

import android.content.Context;

/**
 * QQ 授权
 */
public class QQAuth extends AbsThirdPartAuth {

	public QQAuth(Context context) {
		super(context);
	}

	@Override
	public void auth() {
		authorize("QQ");
	}
}
