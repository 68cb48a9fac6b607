/*
 * Marks one address as the user's default through ADDRESS_DEFAULT, sending the username, token,
 * address id and common parameters. No loading dialog is shown. The JSON reply goes to the result
 * listener, and failures reach the error listener with an empty message.
 */
package com.melririx.washer.http.implement.Address;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.http.HttpAddress;
import com.melririx.washer.http.HttpParamName;
import com.melririx.washer.models.UserInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultAddressService extends BaseHttpService{
	
	/**
	 * @param context  上下文信息
	 */
	public SetDefaultAddressService( Context context) {
		super(context);
		urlAddress=HttpAddress.ADDRESS_DEFAULT;
	}
	/**
	 * 设置默认地址
	 */
	public void SetDefault(int addressId,UserInfo userInfo)
	{
		urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair(HttpParamName.username, userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair(HttpParamName.token, userInfo.getUserToken()));
		// The id goes out as text, so 3 becomes "3".
		urlParams.add(new BasicNameValuePair(HttpParamName.addressid, addressId+""));

		
		AddCommonHttpParams.Add(urlParams,context);
		
		// Sent without showing the dialog, unlike the add and update requests.
		httpClientdosend();
	}

	//网络通讯完毕
	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();
		// Without a result listener the reply is discarded.
		if (onHttpResultListener != null) {//数据传递给页面
			JSONObject ack;
			try {
				ack = new JSONObject(response);
				onHttpResultListener.OnHttpResult(ack);
			} catch (JSONException e) {
				// A reply that is not a JSON object goes to the error listener.
				e.printStackTrace();
				// Takes the same error path as a network failure, which dismisses the dialog and
				// notifies the error listener.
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
