/*
 * Loads the user's address list from ADDRESS_LIST, sending only the username, the token and the
 * common parameters. Callers choose whether the loading dialog appears. The reply reaches the
 * result listener as a JSON object, and failures reach the error listener with an empty message.
 */
package com.melririx.washer.http.implement.Address;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.http.HttpAddress;
import com.melririx.washer.http.HttpParamName;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAddressListService extends BaseHttpService{
	
	/**
	 * @param context  上下文信息
	 */
	public GetAddressListService( Context context) {
		super(context);
		urlAddress=HttpAddress.ADDRESS_LIST;
		// Overwrites the dialog that the base constructor created.
		dialog = DialogFactory.createLoadingDialog(context);//初始化网络对话框
	}
	/**
	 * 获取地址列表
	 */
	public void GetAddressList(UserInfo userInfo)
	{
		// Passes false, so this overload sends the request with no loading dialog.
		GetAddressList(userInfo,false);
	}
	
	
	/**
	 * 获取地址列表
	 */
	public void GetAddressList(UserInfo userInfo,boolean isShowDialog)
	{
		urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair(HttpParamName.username, userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair(HttpParamName.token, userInfo.getUserToken()));

		
		AddCommonHttpParams.Add(urlParams,context);
		
		// When false the dialog is never shown, but the callbacks still dismiss it.
		if(isShowDialog)
			dialog.show();
		httpClientdosend();
	}
	//网络通讯完毕
	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();
		if (onHttpResultListener != null) {//数据传递给页面
			JSONObject ack;
			try {
				ack = new JSONObject(response);
				onHttpResultListener.OnHttpResult(ack);
			} catch (JSONException e) {
				// A reply that is not a JSON object goes to the error listener.
				e.printStackTrace();
				onHttpNotRespond();
			}
		}		
	}
	//网络错误
	@Override
	public void onHttpNotRespond() {
		super.onHttpNotRespond();
		// An empty message is passed both for network failures and for replies that were not JSON.
		if (onHttpErrorListener != null) {//数据传递给页面
			onHttpErrorListener.OnHttpError("");
		}
	}

}
