/*
 * Submits the current session cart for the logged-in user and reports the server's JSON reply.
 * SummitCart reads Cart.getCart() and serializes it with CartClothes.createCartClothString into
 * one clothes parameter beside username and token. It then adds the common parameters and sends. A
 * reply that is not valid JSON is treated like no reply, so the error listener fires with an empty
 * string.
 */
package com.melririx.washer.http.implement.Cart;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SummitCartService extends BaseHttpService {

    public SummitCartService(Context context) {
        // No dialog is assigned here, so dialog.show() uses the one inherited from
        // BaseHttpService.
        super(context);
        urlAddress = "https://api.laundry.example/cart/submit";
    }

    public void SummitCart(boolean isShowDialog) {

        // Without a logged-in user nothing is sent and no listener is called.
        if(LoginedUser.userInfo != null) {
            urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("username", LoginedUser.userInfo.getUsername()));
            urlParams.add(new BasicNameValuePair("token", LoginedUser.userInfo.getUserToken()));
            // The whole cart travels as one encoded string rather than one parameter per item.
            String param = CartClothes.createCartClothString(Cart.getCart());
            urlParams.add(new BasicNameValuePair("clothes", param));
            AddCommonHttpParams.Add(urlParams, this.context);
            if(isShowDialog)
                dialog.show();
            httpClientdosend();
        }
    }

    public void onHttpCommunicate() {
        super.onHttpCommunicate();
        if (onHttpResultListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                onHttpResultListener.OnHttpResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure falls through to the same error callback as a network failure.
                onHttpNotRespond();
            }
        }
    }

    public void onHttpNotRespond() {
        super.onHttpNotRespond();
        if (onHttpErrorListener != null) {
            onHttpErrorListener.OnHttpError("");
        }
    }

}
