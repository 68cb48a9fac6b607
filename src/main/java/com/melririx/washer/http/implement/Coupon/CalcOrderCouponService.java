/*
 * Asks the server which of the user's coupons apply to a given list of cart items and returns them
 * as a List<Coupon>. GetCoupon serializes the items with CartClothes.creatClothString into one
 * clothes parameter. It adds username, token and the common parameters, shows the loading dialog
 * and sends. Both handlers dismiss the dialog themselves, then call the result or error listener.
 */
package com.melririx.washer.http.implement.Coupon;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CalcOrderCouponService extends BaseHttpService {

	public CalcOrderCouponService(Context context) {
		super(context);
		urlAddress = "https://api.laundry.example/mycoupon/calc";
        // The dialog is built from the inherited context field rather than the constructor
        // parameter.
        dialog = DialogFactory.createLoadingDialog(this.context);
	}
	
	/**
	 * cartList comes from the caller, not from the Cart session, so the caller chooses which items
	 * are priced.
	 */
	public void GetCoupon(List<CartClothes> cartList) {
        UserInfo userInfo = LoginedUser.userInfo;
		// With no session user the method returns before any dialog or request.
		if(userInfo == null)
            return;

		urlParams = new ArrayList<>();
		urlParams.add(new BasicNameValuePair("username",userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair("token"   ,userInfo.getUserToken()));
		String clothString = CartClothes.creatClothString(cartList);
        urlParams.add(new BasicNameValuePair("clothes"   ,clothString));
        AddCommonHttpParams.Add(urlParams,this.context);
        dialog.show();
        httpClientdosend();
	}
	
    public void onHttpCommunicate() {
    	if(dialog.isShowing())
    		dialog.dismiss();
		if(onHttpResultListener != null){
			// Uses the same list parser as GetCouponListService, so both replies are read the same
			// way.
			List<Coupon> list = Coupon.getcCouponListFromJson(response);
			onHttpResultListener.OnHttpResult(list);
		}
    }
    
    public void onHttpNotRespond() {
    	if(dialog.isShowing())
    		dialog.dismiss();
		if(onHttpErrorListener != null)
			onHttpErrorListener.OnHttpError("");
	}

}
