/*
 * Sends the user's feedback on one order, as a text and a numeric score, to bill/feedback and
 * passes the JSON reply to the result listener. SeedBack adds the credentials, order id, content
 * and score, shows the dialog and sends. A reply that does not parse reaches the error listener as
 * an empty string.
 */
package com.melririx.washer.http.implement.Order;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.UserInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SeedBackOrderService extends BaseHttpService {

	public SeedBackOrderService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/bill/feedback";
	}

	public void SeedBack(UserInfo _userInfo, int _orderId, String _content, int _score) {
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams
				.add(new BasicNameValuePair("token", _userInfo.getUserToken()));
		urlParams.add(new BasicNameValuePair("bid", _orderId + ""));
		urlParams.add(new BasicNameValuePair("content", _content));
		// The score goes out under the name "rate" and is converted by concatenation, so a score
		// of 5 becomes "5"; the content string is sent as given.
		urlParams.add(new BasicNameValuePair("rate", _score + ""));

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
