/*
 * Binds an email address to the user's account through user/bind_email and passes the JSON reply
 * to the result listener. Bind sends the credentials and the email while the dialog is shown.
 * Unlike most request classes here, its error listener receives the response text, not an empty
 * string.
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

public class BindEmailService extends BaseHttpService {

	public BindEmailService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/user/bind_email";
	}

	public void Bind(UserInfo _userInfo, String _email) {
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams
				.add(new BasicNameValuePair("token", _userInfo.getUserToken()));
		urlParams.add(new BasicNameValuePair("email", _email));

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
			// Because response is passed here, a reply that fails to parse in onHttpCommunicate
			// reaches the listener as its own unparsed text.
			onHttpErrorListener.OnHttpError(response);
		}
	}

}
