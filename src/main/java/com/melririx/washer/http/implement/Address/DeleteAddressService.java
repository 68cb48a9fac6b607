/*
 * Asks ADDRESS_DELETE to remove the address with the given id for the logged-in user. The JSON
 * reply goes to the result listener, and failures go to the error listener. Unlike adding, this
 * request shows no loading dialog, but both callbacks still dismiss it.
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

public class DeleteAddressService extends BaseHttpService{

	public DeleteAddressService( Context context) {
		super(context);
		urlAddress=HttpAddress.ADDRESS_DELETE;
	}
	/**
	 * 地址删除
	 * @param addressId 地址id
	 */
	public void DeleteConsignee(int addressId,UserInfo userInfo)
	{
		urlParams = new ArrayList<NameValuePair>();
		urlParams.add(new BasicNameValuePair(HttpParamName.username, userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair(HttpParamName.token, userInfo.getUserToken()));
		// The int id is sent as decimal text, so 17 becomes "17".
		urlParams.add(new BasicNameValuePair(HttpParamName.addressid, addressId+""));
		
		AddCommonHttpParams.Add(urlParams,context);
		
		httpClientdosend();
	}

	//网络通讯完毕
	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();
		// Without a result listener the reply is ignored.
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
			// An empty message is passed both for network failures and for replies that could not
			// be parsed.
			onHttpErrorListener.OnHttpError("");
		}
	}
}
