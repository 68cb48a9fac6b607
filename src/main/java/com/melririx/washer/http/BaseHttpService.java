/*
 * Base for the request services: it builds a loading dialog from the context and dismisses it when
 * a request finishes or fails, whether or not a subclass showed it.
 */
package com.melririx.washer.http;

import android.app.Dialog;
import android.content.Context;

import com.melririx.http.HttpClientManager;
import com.melririx.washer.tools.DialogFactory;

public class BaseHttpService extends HttpClientManager{
	/**
	 * Subclasses may replace this dialog in their constructors; both callbacks dismiss whichever
	 * dialog the field holds when they run.
	 */
	protected Dialog dialog = null;//网络对话框
	public BaseHttpService( Context context) {
		super(context);
		dialog = DialogFactory.createLoadingDialog(context);//初始化网络对话框
	}
	//网络通讯完毕
	@Override
	protected void onHttpCommunicate() {
		if (dialog != null) {//取消网络对话框
			dialog.dismiss();
		}
	}
	//网络错误
	@Override
	protected void onHttpNotRespond() {
		if (dialog != null) {//取消网络对话框
			dialog.dismiss();
		}
	}
}
