/*
 * Asks the server for the newest Android build and turns its JSON reply into an AppInfo for the
 * result listener. CheckUpdate starts the request. onHttpCommunicate runs on the reply and reads
 * the file, update_msg, ver_code and ver_str fields.
 */
package com.melririx.washer.http.implement.App;

import android.content.Context;

import com.melririx.washer.http.BaseHttpService;
import com.melririx.washer.models.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateService extends BaseHttpService{
	
	public CheckUpdateService(Context context) {
		super(context);
		urlAddress		=	"https://api.laundry.example/app/get_newest_android";
	}


    /**
     * The dialog appears only when the caller asks for it, but the request is sent either way.
     */
    public void CheckUpdate(boolean isShowDialog){
    	if(isShowDialog)
    		dialog.show();
    	httpClientdosend();
    }
    
    protected void onHttpCommunicate() {
    	super.onHttpCommunicate();
		if(onHttpResultListener != null){
			try {
				JSONObject json = new JSONObject(response);
				AppInfo appInfo = new AppInfo();
				// The file field is a relative path joined onto the media base, so "a.apk" becomes
				// the media base followed by "a.apk".
				appInfo.setFileAddres("https://api.laundry.example/media/" + json.getString("file"));
				appInfo.setUpdateMessage(json.getString("update_msg"));
				appInfo.setVersionCode(json.getInt("ver_code"));
				appInfo.setVersionName(json.getString("ver_str"));
				onHttpResultListener.OnHttpResult(appInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    protected void onHttpNotRespond() {
    	super.onHttpNotRespond();
	}

}
