/*
 * Fetches the details of one order for the user held in LoginedUser.userInfo and gives the parsed
 * JSON reply to the result listener. GetOrderInfo refuses to send when no user is logged in.
 * Otherwise it adds the credentials and order id, shows the loading dialog created in the
 * constructor and sends.
 */
package com.melririx.washer.http.implement.Order;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderInfoService extends BaseHttpService {

	public GetOrderInfoService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/bill/info";
		dialog = DialogFactory.createLoadingDialog(_context);
	}

	public boolean GetOrderInfo(String _strOrderId) {

		// Returning false here happens before the parameter list or the dialog is touched, so
		// nothing is sent and the caller must handle the refusal.
		if (LoginedUser.userInfo == null) {
			return false;
		}
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username",
				LoginedUser.userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair("token",
				LoginedUser.userInfo.getUserToken()));
		urlParams.add(new BasicNameValuePair("bid", _strOrderId));

		AddCommonHttpParams.Add(urlParams, context);

		dialog.show();
		httpClientdosend();
		return true;
	}

	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();

		if (onHttpResultListener != null) {
			try {
				// An empty reply reaches neither listener, because the result listener is skipped
				// and onHttpNotRespond runs only on a parse failure.
				if (!response.equals("")) {
					// A reply that is not JSON prints a trace and goes to the error listener.
					JSONObject _jsonResult = new JSONObject(response);
					onHttpResultListener.OnHttpResult(_jsonResult);
				}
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
