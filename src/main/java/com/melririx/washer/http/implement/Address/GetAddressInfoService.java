/*
 * Fetches the details of one address from ADDRESS_INFO and shows the loading dialog while the
 * request runs. The reply, parsed as a JSON object, goes to the result listener. Parse failures
 * and network errors both reach the error listener with an empty message.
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

public class GetAddressInfoService extends BaseHttpService{


	/**
	 * @param context  上下文信息
	 */
	public GetAddressInfoService( Context context) {
		super(context);
		urlAddress=HttpAddress.ADDRESS_INFO;
		// Replaces the dialog the base constructor already built; the callbacks dismiss whichever
		// dialog this field holds.
		dialog = DialogFactory.createLoadingDialog(context);//初始化网络对话框
	}
	/**
	 * 获取地址详情
	 * @param addressId 地址id
	 */
	public void GetAddressInfo(int addressId,UserInfo userInfo)
	{
		urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair(HttpParamName.username, userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair(HttpParamName.token, userInfo.getUserToken()));
		
		// aid carries the id as text, so 42 becomes "42".
		urlParams.add(new BasicNameValuePair(HttpParamName.addressid, addressId+""));

		
		AddCommonHttpParams.Add(urlParams,context);
		
		// The dialog is shown only after the parameters are built, so an exception thrown while
		// reading userInfo leaves no dialog open.
		dialog.show();
		httpClientdosend();
	}

	//网络通讯完毕
	@Override
	public void onHttpCommunicate() {
		// super dismisses the dialog before the reply is parsed.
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
		if (onHttpErrorListener != null) {//数据传递给页面
			onHttpErrorListener.OnHttpError("");
		}
	}

}
