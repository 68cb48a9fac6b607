/*
 * Base activity that sets the screen orientation from a stored preference, keeps the caller pids
 * in a static list shared by all instances, and finishes itself when an exit broadcast names its
 * caller. onCreate reads the caller pid from the launching intent, creates a BaseAgent bound to
 * that pid and registers the exit receiver. onDestroy destroys the agent and then unregisters the
 * receiver. saveToken packs three token fields into JSON, encrypts the JSON through SafePay and
 * stores it through Util. Helper methods start other activities with a bundle of extras.
 */
package com.baidu.android.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.account.Constants;
import com.baidu.android.account.SafePay;
import com.baidu.android.account.agent.BaseAgent;
import com.baidu.android.account.util.LogUtil;
import com.baidu.android.account.util.PreferencesManager;
import com.baidu.android.account.util.Util;
import com.baidu.android.account.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基类 
 *
 */

@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements Constants {

    /**
     * The list is static, so pids from every instance of every subclass collect in one list, and
     * onCreate skips a pid that is already there.
     */
    private static ArrayList<Integer> mCallingPIds = new ArrayList<Integer>();

    // 横竖屏标识,当且仅当其为1或2时有效
	protected int mOrition = -1;

	protected static final double DELTA_BIG_FEN2YUAN = 0.01;

	protected String mUserName;

	public String mDialogMsg;

	private int mCallingPid;
	
	private BaseAgent mAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOrientation();
        // This is -1 when the intent has no caller pid, and -1 is then added to the shared list
        // and also matches any exit broadcast that lacks the extra.
        mCallingPid = getIntent().getIntExtra("key_calling_pid", -1);
        mAgent = new BaseAgent(this, getCallingPid(), new BaseHandler());
        
        if (!mCallingPIds.contains(mCallingPid)) {
            mCallingPIds.add(mCallingPid);
        }
		
        IntentFilter finishIntentFilter = new IntentFilter("com.baidu.android.pay.EXIT");
        registerReceiver(mExitReceiver, finishIntentFilter);
	}
	
	protected class BaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	}
	
	public int getCallingPid() {
		return mCallingPid;
	}

	public void setOrientation() {
		mOrition = PreferencesManager.getPreferencesManager(this).getInt(
				"orientation");
		LogUtil.logd("mOrition=" + mOrition);
		// Any other stored value falls back to SCREEN_ORIENTATION_PORTRAIT, whose value is 1, so a
		// stored 0 leads to a portrait request in the branch below.
		if (mOrition != 2 && mOrition != 1)
			mOrition = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (mOrition == 2)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if (mOrition == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		mAgent.destroy();
        if (mExitReceiver != null) {
            unregisterReceiver(mExitReceiver);
        }
		super.onDestroy();
	}

	protected void setupViews() {
	}

	protected void setupData() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id, including 1 and 221, gets a new ProgressDialog.
		switch (id) {
		case 1:
		case 221:
			return new ProgressDialog(this);
		default:
			return new ProgressDialog(this);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	public static List<Integer> getCallingPIds() {
		return mCallingPIds;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The shared pid list, the dialog message when it is set and the caller pid when it is not
		// -1 are saved, but restore reads back only the dialog message.
		outState.putIntegerArrayList("pids", mCallingPIds);
		if (!TextUtils.isEmpty(mDialogMsg)) {
			outState.putString("dialogMsg", mDialogMsg);
		}
		if (mCallingPid != -1) {
			outState.putInt("pid", mCallingPid);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		mDialogMsg = savedInstanceState.getString("dialogMsg");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 保存用户的token信息
	 * 
	 * @param result
	 */
	protected void saveToken(Bundle result) {
		JSONObject token = new JSONObject();

		try {
			// A key missing from the bundle gives null, and putting null leaves that key out of
			// the JSON.
			token.put("uname", result.getString("uname"));
			token.put("access_token", result.getString("access_token"));
			token.put("udisplayname", result.getString("udisplayname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SafePay safePay = SafePay.getInstance();
		String encryptedToken = safePay.localEncrypt(token.toString());
		Util.writeAccountInfo(encryptedToken, "token", this);
	}
	
	public void startActivityWithExtras(Bundle extras, Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		intent.putExtras(extras);
		startActivity(intent);
	}
	
	public void startActivityForResultWithExtras(Bundle extras, Class<?> clazz, int requestCode) {
		Intent intent = new Intent(this, clazz);
		intent.putExtras(extras);
		startActivityForResult(intent, requestCode);
	}

    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int callingPid = intent.getIntExtra("key_calling_pid", -1);
            String action = intent.getAction();
            LogUtil.d("onReceive. action = " + action + ", calling pid = " + getCallingPid()
                    + ", pid = " + callingPid);

            // The activity finishes only when the broadcast pid equals its own caller pid, so an
            // exit for one caller leaves other callers' activities open.
            if ("com.baidu.android.pay.EXIT".equals(action) && getCallingPid() == callingPid) {
                BaseActivity.this.finish();
            }
        }
    };
}
