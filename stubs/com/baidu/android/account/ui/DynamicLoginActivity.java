package com.baidu.android.account.ui;

import android.os.Bundle;

import com.baidu.android.account.AccountListener;
import com.baidu.android.account.LoginProxy;

/**
 * Stand-in for the sign-in service's SMS (dynamic code) login screen. No SMS service is reachable,
 * so it reports onFail to LoginProxy's listener and closes.
 */
public class DynamicLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountListener cb = LoginProxy.getInstance().getAccountListener();
		if (cb != null) {
			cb.onFail();
		}
		finish();
	}
}
