/*
 * Requests the cloth category list with only the common parameters and passes the parsed JSON
 * object to the result listener. GetClothList never shows the loading dialog it creates. Parse
 * failures go through onHttpNotRespond, which forwards the response text to the error listener.
 */
package com.melririx.washer.http.implement.Cloth;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetClothListService extends BaseHttpService {

    public GetClothListService(Context context) {
        super(context);
        urlAddress = "http://api.laundry.example/cloth/category";
        dialog = DialogFactory.createLoadingDialog(context);
    }

    public void GetClothList(){
        // A fresh list is made on each call, so parameters from an earlier call never carry over.
        urlParams = new ArrayList<>();
        AddCommonHttpParams.Add(urlParams,this.context);
        httpClientdosend();
    }

    public void onHttpCommunicate() {
        super.onHttpCommunicate();
        if(onHttpResultListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                onHttpResultListener.OnHttpResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // Invalid JSON is handled the same way as a request that got no answer.
                onHttpNotRespond();
            }
        }
    }

    public void onHttpNotRespond() {
        super.onHttpNotRespond();
        if(onHttpErrorListener != null)
            onHttpErrorListener.OnHttpError(response);
    }


}
