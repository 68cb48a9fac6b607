/*
 * Logs in with a username and password at user/login and passes the JSON reply to the result
 * listener. Login sends the plain credentials with no token and shows the dialog from
 * DialogFactory.createNoTextDialog. When the reply fails to parse, the error listener receives the
 * raw response text.
 */
package com.melririx.washer.http.implement.User;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends BaseHttpService {

	public LoginService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/user/login";

		dialog = DialogFactory.createNoTextDialog(_context);
	}

	public void Login(String _userName, String _userPasswd) {

		urlParams = new ArrayList<>();
		urlParams.add(new BasicNameValuePair("username", _userName));
		urlParams.add(new BasicNameValuePair("password", _userPasswd));

		AddCommonHttpParams.Add(urlParams, context);

		// The isShowing check means a second Login while the dialog is already up does not call
		// show again.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		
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
			onHttpErrorListener.OnHttpError(response);
		}
	}

}
