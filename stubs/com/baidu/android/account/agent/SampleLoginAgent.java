package com.baidu.android.account.agent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.sapi2.BDAccountManager;

/**
 * Stand-in for the wallet SDK's login agent. The real one exchanges the BDUSS for an access token
 * on the server; this one makes the token from the BDUSS it is given (no network) and posts
 * MSG_ACCESS_TOKEN_SUCESS (244) to the activity's handler.
 */
public class SampleLoginAgent extends BaseAgent {

	public SampleLoginAgent(Activity activity, int callingPid, Handler handler) {
		super(activity, callingPid, handler);
	}

	public void loginSucced(String bduss) {
		Bundle data = new Bundle();
		data.putString("access_token", "token_" + bduss);
		data.putString("udisplayname", BDAccountManager.getInstance().getUserData("displayname"));
		Message msg = mHandler.obtainMessage(244);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
