/*
 * Submits a new order to bill/submit and gives the JSON reply to the result listener. Summit
 * flattens the Order into form fields: pickup and return time windows, address, score and coupon
 * ids, the immediate flag, the payment mode code, a comment, and the cart clothes as one string.
 * It then adds the common parameters, shows the dialog and sends. A reply that fails to parse
 * reaches the error listener as an empty string.
 */
package com.melririx.washer.http.implement.Order;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Order;
import com.melririx.washer.models.UserInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SummitOrderService extends BaseHttpService {

	public SummitOrderService(Context _context) {
		super(_context);
		urlAddress = "https://api.laundry.example/bill/submit";
	}

	public void Summit(UserInfo _userInfo, Order _order) {

		urlParams = new ArrayList<>();

		urlParams.add(new BasicNameValuePair("username", _userInfo
				.getUsername()));
		urlParams
				.add(new BasicNameValuePair("token", _userInfo.getUserToken()));
		// Each time window is sent as two fields, with suffix 0 for its start and 1 for its end.
		urlParams.add(new BasicNameValuePair("get_time_0", _order
				.getGetTimeStart()));
		urlParams.add(new BasicNameValuePair("get_time_1", _order
				.getGetTimeEnd()));
		urlParams.add(new BasicNameValuePair("return_time_0", _order
				.getReturnTimeStart()));
		urlParams.add(new BasicNameValuePair("return_time_1", _order
				.getReturnTimeEnd()));
		urlParams.add(new BasicNameValuePair("aid", _order.getAddressId() + ""));
		urlParams.add(new BasicNameValuePair("score", _order.getScore() + ""));
		urlParams.add(new BasicNameValuePair("mcid", _order.getCouponId() + ""));
		// A boolean concatenated with "" gives "true" or "false", and that is the text the server
		// receives.
		urlParams.add(new BasicNameValuePair("immediate", _order.isImmediate()
				+ ""));
		urlParams.add(new BasicNameValuePair("payment", _order.getPaymentMode().code));
		urlParams.add(new BasicNameValuePair("comment", _order.getComment()));

		// CartClothes turns the clothes list into one string so that it fits in a single
		// name-value pair.
		String _strClothJson = CartClothes.createCartClothString(_order
				.getClothItems());
		urlParams.add(new BasicNameValuePair("clothes", _strClothJson));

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
