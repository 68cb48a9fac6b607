/*
 * Sends a cancel request for one order to bill/cancel and gives the reply to the caller's
 * listeners. CancleOrder builds the parameters from the user's credentials and the order id, shows
 * the dialog and sends. onHttpCommunicate then parses the reply as JSON for the result listener; a
 * parse failure goes through onHttpNotRespond, so the error listener receives an empty string.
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

public class CancleOrderService extends BaseHttpService {

	public CancleOrderService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/bill/cancel";
	}

	public void CancleOrder(UserInfo _userInfo, int _orderId) {
		// A new list is made on every call, so parameters from an earlier request on the same
		// instance are not sent again.
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams
				.add(new BasicNameValuePair("token", _userInfo.getUserToken()));
		// String concatenation turns the int id into text, so an id of 42 is sent as "42".
		urlParams.add(new BasicNameValuePair("bid", _orderId + ""));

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
