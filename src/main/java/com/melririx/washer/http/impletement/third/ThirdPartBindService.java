/*
 * Binds a third-party account to the logged-in user over HTTP. Bind builds the request from the
 * stored session's username and token plus the third-party id, tag and access token, then adds the
 * common parameters and starts the send. onHttpCommunicate later hands the reply, parsed as JSON,
 * to the result listener, and an unparsable reply falls through to onHttpNotRespond.
 */
package com.melririx.washer.http.impletement.third;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.sessions.LoginedUser;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartBindService extends BaseHttpService {

	public ThirdPartBindService(Context context) {
		super(context);
		urlAddress = "https://api.laundry.example/user/third_bind";
	}
	
	/**
	 * With no logged-in user nothing is sent, no dialog is shown and no listener is called.
	 */
	public void Bind(String tUid, String tToken, String tTag) {
		if (LoginedUser.userInfo != null) {
			urlParams = new ArrayList<>();
			urlParams.add(new BasicNameValuePair("username", LoginedUser.userInfo.getUsername()));
			urlParams.add(new BasicNameValuePair("token", LoginedUser.userInfo.getUserToken()));
			urlParams.add(new BasicNameValuePair("third_uid", tUid));
			urlParams.add(new BasicNameValuePair("third_tag", tTag));
			urlParams.add(new BasicNameValuePair("access_token", tToken));
			AddCommonHttpParams.Add(urlParams, context);
			dialog.show();
			httpClientdosend();
		}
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
		// Failed requests and unparsable replies both reach the error listener with an empty
		// message.
		super.onHttpNotRespond();
		if (onHttpErrorListener != null) {
			onHttpErrorListener.OnHttpError("");
		}
	}

}
