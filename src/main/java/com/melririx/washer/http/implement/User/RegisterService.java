/*
 * Registers a new account at user/register from a password, a phone number and an inviting
 * username, then passes the JSON reply to the result listener. No username or token is sent.
 * Registe shows the dialog and sends, and a reply that fails to parse reaches the error listener
 * as an empty string.
 */
package com.melririx.washer.http.implement.User;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService extends BaseHttpService {

	public RegisterService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/user/register";
	}

	public void Registe(String _password, String _phoneNum, String _invite) {
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("password", _password));
		urlParams.add(new BasicNameValuePair("phone", _phoneNum));
		// The invite value goes out under "invited_username" exactly as given, with no check for
		// null or empty.
		urlParams.add(new BasicNameValuePair("invited_username", _invite));

		AddCommonHttpParams.Add(urlParams, context);

		dialog.show();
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
