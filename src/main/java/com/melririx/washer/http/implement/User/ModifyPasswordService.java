/*
 * Changes the user's password through user/change_password by sending the username with the old
 * and new passwords, and passes the JSON reply to the result listener. The class extends
 * HttpClientManager directly, its callbacks do not call the superclass versions, and no dialog is
 * shown, so the request runs with no loading indicator.
 */
package com.melririx.washer.http.implement.User;

import android.content.Context;

import com.melririx.http.HttpClientManager;
import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.models.UserInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordService extends HttpClientManager {

	public ModifyPasswordService(Context _context) {
		super(_context);

		urlAddress = "https://api.laundry.example/user/change_password";
	}

	public void Modify(UserInfo _userInfo, String _oldPwd, String _newPwd) {
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams.add(new BasicNameValuePair("password", _oldPwd));
		urlParams.add(new BasicNameValuePair("new_password", _newPwd));

		AddCommonHttpParams.Add(urlParams, context);

		httpClientdosend();
	}

	@Override
	public void onHttpCommunicate() {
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
		// A parse failure in onHttpCommunicate also lands here, and the error listener receives an
		// empty string each time.
		if (onHttpErrorListener != null) {
			onHttpErrorListener.OnHttpError("");
		}
	}

}
