/*
 * Loads a user's account details from user/info with a username and token supplied by the caller,
 * and passes the JSON reply to the result listener. GetUserInfo can skip showing the no-text
 * dialog. Both callbacks dismiss the dialog before the superclass versions run, so the dialog
 * closes whether or not the reply parses.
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

public class UserInfoService extends BaseHttpService {

	public UserInfoService(Context _context) {
		super(_context);

		urlAddress = "https://api.laundry.example/user/info";

		dialog = DialogFactory.createNoTextDialog(_context);
	}

	public void GetUserInfo(String _userName, String _token, boolean _showDialog) {
		urlParams = new ArrayList<>();
		urlParams.add(new BasicNameValuePair("username", _userName));
		urlParams.add(new BasicNameValuePair("token", _token));

		AddCommonHttpParams.Add(urlParams, context);

		if (_showDialog) {
			dialog.show();
		}

		httpClientdosend();
	}

	@Override
	public void onHttpCommunicate() {
		// The isShowing guard covers calls made with _showDialog false, where the dialog was never
		// shown, and the second pass through onHttpNotRespond after a parse failure.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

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
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onHttpNotRespond();

		if (onHttpErrorListener != null) {
			onHttpErrorListener.OnHttpError("");
		}
	}

}
