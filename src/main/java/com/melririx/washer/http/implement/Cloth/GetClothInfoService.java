/*
 * Loads details for one cloth item by id and hands the parsed JSON object to the result listener.
 * GetClothInfo needs no login and always shows the loading dialog. It sends cid with the common
 * parameters.
 */
package com.melririx.washer.http.implement.Cloth;

import android.content.Context;

import com.melririx.washer.http.AddCommonHttpParams;
import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.tools.DialogFactory;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClothInfoService extends BaseHttpService{

    public GetClothInfoService(Context context) {
        super(context);
        urlAddress = "http://api.laundry.example/cloth/info";
        dialog = DialogFactory.createLoadingDialog(context);
    }

    public void GetClothInfo(int cid){
        urlParams = new ArrayList<>();
        // The int id goes as decimal text, so 42 becomes "42".
        urlParams.add(new BasicNameValuePair("cid", "" + cid));
        AddCommonHttpParams.Add(urlParams, this.context);
        dialog.show();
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
                // Routing through onHttpNotRespond hands the text that failed to parse to the
                // error listener.
                onHttpNotRespond();
            }
        }
    }

    public void onHttpNotRespond() {
        super.onHttpNotRespond();
        // The error listener receives response as it stands, not an empty string as in the cart
        // services.
        if(onHttpErrorListener != null)
            onHttpErrorListener.OnHttpError(response);
    }
}
