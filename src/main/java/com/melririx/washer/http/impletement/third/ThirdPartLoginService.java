/*
 * Logs in with third-party credentials alone, without reading any stored session. Login builds the
 * request from the third-party id, tag and access token plus the common parameters and starts the
 * send. onHttpCommunicate hands the reply, parsed as JSON, to the result listener, and an
 * unparsable reply goes to onHttpNotRespond, which gives the error listener an empty message.
 */
package com.melririx.washer.http.impletement.third;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartLoginService extends BaseHttpService {
	
	public ThirdPartLoginService(Context context) {
		super(context);
		urlAddress = "https://api.laundry.example/user/third_login";
	}
	
	/**
	 * Unlike binding, this runs even when no user is logged in, and it sends no username or token.
	 */
	public void Login(String tUid, String tToken, String tTag) {
		
		urlParams = new ArrayList<>();
		urlParams.add(new BasicNameValuePair("third_uid", tUid));
		urlParams.add(new BasicNameValuePair("third_tag", tTag));
		urlParams.add(new BasicNameValuePair("access_token", tToken));
		AddCommonHttpParams.Add(urlParams, context);
		dialog.show();
		httpClientdosend();
	}
	
	/**
	 * If the response is not a JSON object, the stack trace is printed and the error listener is
	 * called.
	 */
	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();
		if (onHttpResultListener != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				onHttpResultListener.OnHttpResult(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				onHttpNotRespond();
			}
		}
	}
	@Override
	public void onHttpNotRespond() {
		super.onHttpNotRespond();
		if (onHttpErrorListener != null) {
			onHttpErrorListener.OnHttpError("");
		}
	}

}
