/*
 * Sends a new delivery address to ADDRESS_ADD and passes the server's reply, parsed as a JSON
 * object, to the page's result listener. AddConsignee fills urlParams, shows the loading dialog
 * and sends, and the base callbacks then dismiss the dialog.
 */
package com.melririx.washer.http.implement.Address;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.http.HttpAddress;
import com.melririx.washer.http.HttpParamName;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.models.UserInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressService extends BaseHttpService{

	public AddAddressService( Context context) {
		super(context);
		urlAddress=HttpAddress.ADDRESS_ADD;
	}
	/**
	 * 地址添加
	 * @param consignee 收货人相关信息
	 */
	public void AddConsignee(Consignee consignee,UserInfo userInfo)
	{
		// A fresh list on each call stops parameters from an earlier request on this instance from
		// being sent again.
		urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair(HttpParamName.username, userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair(HttpParamName.token, userInfo.getUserToken()));
		
		urlParams.add(new BasicNameValuePair(HttpParamName.real_name, consignee.getConsignee()));
		urlParams.add(new BasicNameValuePair(HttpParamName.provice, consignee.getProvince()));
		urlParams.add(new BasicNameValuePair(HttpParamName.city, consignee.getCity()));
		urlParams.add(new BasicNameValuePair(HttpParamName.area, consignee.getArea()));
		urlParams.add(new BasicNameValuePair(HttpParamName.address, consignee.getAddress()));
		urlParams.add(new BasicNameValuePair(HttpParamName.phone, consignee.getMobileNo()));
		// The boolean is sent as the text "true" or "false".
		urlParams.add(new BasicNameValuePair(HttpParamName.setdefault, consignee.isDefault()+""));
		
		// The shared parameters go after the request-specific ones.
		AddCommonHttpParams.Add(urlParams,context);
		
		dialog.show();
		httpClientdosend();
	}

	//网络通讯完毕
	@Override
	public void onHttpCommunicate() {
		// Dismisses the loading dialog before the reply is handled.
		super.onHttpCommunicate();
		// With no result listener the reply is dropped, and a reply that is not JSON is not
		// reported either.
		if (onHttpResultListener != null) {//数据传递给页面
			JSONObject ack;
			try {
				ack = new JSONObject(response);
				onHttpResultListener.OnHttpResult(ack);
			} catch (JSONException e) {
				e.printStackTrace();
				// Takes the error path, which dismisses the dialog a second time and calls the
				// error listener.
				onHttpNotRespond();
			}
		}		
	}
	//网络错误
	@Override
	public void onHttpNotRespond() {
		super.onHttpNotRespond();
		if (onHttpErrorListener != null) {//数据传递给页面
			// The error listener always gets an empty message, so it cannot tell a network failure
			// from a reply that was not JSON.
			onHttpErrorListener.OnHttpError("");
		}
	}
}
