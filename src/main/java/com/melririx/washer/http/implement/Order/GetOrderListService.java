/*
 * Requests one page of the user's order list from bill/list and gives the parsed JSON reply to the
 * result listener. GetOrderList takes the credentials from its UserInfo argument, adds the page
 * number and can send without showing the loading dialog built in the constructor.
 */
package com.melririx.washer.http.implement.Order;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderListService extends BaseHttpService {

	public GetOrderListService(Context _context) {
		super(_context);

		urlAddress = "https://api.laundry.example/bill/list";
		
		dialog = DialogFactory.createLoadingDialog(_context);
	}

	public void GetOrderList(UserInfo _userInfo, int _pageNo, String _deleteable, boolean _showDialog) {
		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams
				.add(new BasicNameValuePair("token", _userInfo.getUserToken()));
		// The page number travels as text under "pn", so page 2 is sent as "2".
		urlParams.add(new BasicNameValuePair("pn", _pageNo + ""));

		AddCommonHttpParams.Add(urlParams, context);
		// With _showDialog false the request is still sent; only the loading dialog stays hidden.
		if(_showDialog){
			dialog.show();
		}
		
		httpClientdosend();
	}

	@Override
	public void onHttpCommunicate() {
		super.onHttpCommunicate();

		if (onHttpResultListener != null) {
			try {
				// An empty reply reaches neither listener, since the error path runs only when the
				// JSON fails to parse.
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
