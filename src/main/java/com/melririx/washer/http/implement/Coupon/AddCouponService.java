/*
 * Redeems a coupon code for the logged-in user and returns the resulting Coupon. AddCoupon sends
 * username, token and code with the common parameters behind a loading dialog. onHttpCommunicate
 * turns the reply into a Coupon through Coupon.getcCouponFromJson. Neither handler calls super, so
 * each closes the dialog itself before notifying a listener.
 */
package com.melririx.washer.http.implement.Coupon;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AddCouponService extends BaseHttpService {

	public AddCouponService(Context context) {
		super(context);
		urlAddress = "https://api.laundry.example/mycoupon/add";
        dialog = DialogFactory.createLoadingDialog(context);
	}
	
	
	public void AddCoupon(String code) {
		UserInfo userInfo = LoginedUser.userInfo;
		// Without a session user the method returns before the dialog is shown, so nothing needs
		// dismissing.
		if(userInfo == null)
            return;

		urlParams = new ArrayList<>();
		urlParams.add(new BasicNameValuePair("username",userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair("token"   ,userInfo.getUserToken()));
        urlParams.add(new BasicNameValuePair("code"    ,code));
        AddCommonHttpParams.Add(urlParams,this.context);
        dialog.show();
		httpClientdosend();
	}
	
    public void onHttpCommunicate() {
    	// The isShowing check skips dismiss when the dialog is already closed.
    	if(dialog.isShowing())
    		dialog.dismiss();
		if(onHttpResultListener != null){
			// Parsing is left to the Coupon model, so no JSONException is caught here.
			Coupon coupon = Coupon.getcCouponFromJson(response);
			onHttpResultListener.OnHttpResult(coupon);
		}
    }
    
    /**
     * Failures reach the error listener as an empty string.
     */
    public void onHttpNotRespond() {
    	if(dialog.isShowing())
    		dialog.dismiss();
		if(onHttpErrorListener != null)
			onHttpErrorListener.OnHttpError("");
	}

}
