/*
 * Sends general feedback text from the user to user/feedback and passes the JSON reply to the
 * result listener; a parse failure reaches the error listener as an empty string. Feed adds the
 * credentials and the content, then the common parameters, and sends.
 */
package com.melririx.washer.http.implement.User;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.UserInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackService extends BaseHttpService {

	public FeedBackService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/user/feedback";
	}

	public void Feed(UserInfo _userInfo, String _content) {
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams
				.add(new BasicNameValuePair("token", _userInfo.getUserToken()));
		urlParams.add(new BasicNameValuePair("content", _content));

		AddCommonHttpParams.Add(urlParams, context);

		// No dialog is shown before this send, unlike most request classes here, so this class
		// gives the caller no loading indicator.
		httpClientdosend();
	}

	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();

		if (onHttpResultListener != null) {
			try {
				// A reply that is not JSON prints a trace and goes to the error listener.
				JSONObject _jsonResult = new JSONObject(response);
				onHttpResultListener.OnHttpResult(_jsonResult);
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
