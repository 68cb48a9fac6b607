/*
 * Lists the logged-in user's coupons of one CouponType and hands them to the result listener as a
 * List<Coupon>. GetCouponList sends username, token and the number from type.getType() with the
 * common parameters behind a loading dialog. The handlers skip the base versions and close the
 * dialog themselves. Failures report an empty message.
 */
package com.melririx.washer.http.implement.Coupon;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.models.CouponType;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetCouponListService extends BaseHttpService {

	public GetCouponListService(Context context) {
		super(context);
		urlAddress = "https://api.laundry.example/mycoupon/list";
        dialog = DialogFactory.createLoadingDialog(context);
	}
	
	
	/**
	 * type must be non-null once a user is logged in, because getType() is called on it.
	 */
	public void GetCouponList(CouponType type) {
		UserInfo userInfo = LoginedUser.userInfo;
		if(userInfo == null)
            return;

		urlParams = new ArrayList<>();
		urlParams.add(new BasicNameValuePair("username",userInfo.getUsername()));
		urlParams.add(new BasicNameValuePair("token"   ,userInfo.getUserToken()));
        // The type number goes as text, so type 2 becomes "2".
        urlParams.add(new BasicNameValuePair("type"    ,"" + type.getType()));
        AddCommonHttpParams.Add(urlParams,this.context);
        dialog.show();
		httpClientdosend();
	}
	
    public void onHttpCommunicate() {
    	// Closing the dialog here matters because the base handler is not called.
    	if(dialog.isShowing())
    		dialog.dismiss();
		if(onHttpResultListener != null){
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
