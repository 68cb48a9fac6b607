/*
 * Fetches the logged-in user's cart and passes the parsed JSON object to the result listener.
 * GetCartList builds username and token from the LoginedUser session, adds the common parameters
 * and sends. onHttpCommunicate parses the reply, and any parse failure is routed into
 * onHttpNotRespond, so the error listener has one failure path.
 */
package com.melririx.washer.http.implement.Cart;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartListService extends BaseHttpService {


    public GetCartListService(Context context) {
        super(context);
        urlAddress = "https://api.laundry.example/cart/list";
        // Replaces the inherited dialog with a loading dialog from DialogFactory.
        dialog = DialogFactory.createLoadingDialog(context);
    }

    public void GetCartList(boolean isShowDialog) {

        // With no session user the call returns silently: no request is sent and neither listener
        // is called.
        if(LoginedUser.userInfo != null) {
            urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("username", LoginedUser.userInfo.getUsername()));
            urlParams.add(new BasicNameValuePair("token", LoginedUser.userInfo.getUserToken()));
            // Common parameters are appended to the same list after the user ones.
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
                // A parse failure reuses the no-response path, so the error listener gets the same
                // empty message as for a failed request.
                onHttpNotRespond();
            }
        }
    }

    /**
     * The base handling runs before the error listener is told.
     */
    public void onHttpNotRespond() {
        super.onHttpNotRespond();
        if (onHttpErrorListener != null) {
            onHttpErrorListener.OnHttpError("");
        }
    }

}
