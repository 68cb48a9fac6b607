package com.baidu.android.account.agent;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the wallet SDK's base agent: keeps the activity, calling pid and handler it works
 * for until destroy().
 */
public class BaseAgent {

	protected Activity mActivity;
	protected int mCallingPid;
	protected Handler mHandler;

	public BaseAgent(Activity activity, int callingPid, Handler handler) {
		mActivity = activity;
		mCallingPid = callingPid;
		mHandler = handler;
	}

	public void destroy() {
		mActivity = null;
		mHandler = null;
	}
}
