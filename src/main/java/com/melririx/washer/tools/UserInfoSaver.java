/*
 * Keeps login state in the private "user" SharedPreferences file and rebuilds LoginedUser.userInfo
 * from the server. SaveUserInfo stores three strings. Logout removes only the token and clears the
 * in-memory user. GetUserInfo uses the stored username and token to request details through
 * UserInfoService. It then reports to one static listener, which should be set before the call.
 */
package com.melririx.washer.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.http.implement.User.UserInfoService;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSaver {


    public static void SaveUserInfo(Context self, UserInfo userInfo) {
        SharedPreferences sharedPre = self.getSharedPreferences(
                "user", self.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("username", userInfo.getUsername());
        editor.putString("token", userInfo.getUserToken());
        editor.putString("ourusername", userInfo.getOurUserName());
        editor.commit();
    }

    public static void Logout(Context self) {
        SharedPreferences sharedPre = self.getSharedPreferences(
                "user", self.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        // Username and ourusername are kept, so GetSavedUserName still returns a name after logout
        // while hasUser turns false.
        editor.remove("token");
        editor.commit();
        LoginedUser.userInfo = null;
    }

    public static boolean hasUser(Context self) {
        boolean rst = false;
        SharedPreferences sharedPre = self.getSharedPreferences(
                "user", self.MODE_PRIVATE);
        // A missing token key reads as "", so only a non-empty saved token counts as a user.
        if (!"".equals(sharedPre.getString("token", "")))
            rst = true;
        return rst;
    }

    public static void GetUserInfo(Context self) {

        SharedPreferences sharedPre = self.getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        final String userName = sharedPre.getString("username", "");
        // If either the username or the token is empty, no request is made and the listener is
        // never called.
        if (!"".equals(userName)) {
            final String userToken = sharedPre.getString("token", "");
            if (!"".equals(userToken)) {
                UserInfoService userInfoService = new UserInfoService(self);
                userInfoService.setOnHttpResultListener(new OnHttpResultListener() {

                    @Override
                    public void OnHttpResult(Object result) {
                        JSONObject jObject = null;
                        jObject = (JSONObject) result;
                        try {
                            // The new UserInfo is assigned before any field is read. If a key is
                            // missing, it keeps the values set so far while OnError is called.
                            LoginedUser.userInfo = new UserInfo();
                            LoginedUser.userInfo.setUsername(userName);
                            LoginedUser.userInfo.setUserToken(userToken);
                            LoginedUser.userInfo.setLevel(jObject
                                    .getString("level"));
                            // get plus string concatenation turns either a number or a string into
                            // text, e.g. 120 becomes "120".
                            LoginedUser.userInfo.setScore("" + jObject.get("score"));
                            LoginedUser.userInfo.setEmail(jObject.getString("email"));
                            LoginedUser.userInfo.setExp(jObject.getString("exp"));
                            LoginedUser.userInfo.setIs_active(jObject.getBoolean("is_active"));
                            LoginedUser.userInfo.setOurUserName(jObject.getString("username"));
                            // Both flags start false and become true only for matching entries in
                            // the optional third_bind array. Other entries are ignored. For
                            // example, ["wb"] gives Weibo true and QQ false.
                            LoginedUser.userInfo.setBindQQ(false);
                            LoginedUser.userInfo.setBindWeibo(false);
                            if (jObject.has("third_bind")) {
                                JSONArray thirdBind = jObject.getJSONArray("third_bind");
                                for (int i = 0; i < thirdBind.length(); i++) {
                                    String thirdFlag = thirdBind.getString(i);
                                    if (thirdFlag.equals("qq"))
                                        LoginedUser.userInfo.setBindQQ(true);
                                    else if (thirdFlag.equals("wb"))
                                        LoginedUser.userInfo.setBindWeibo(true);
                                }
                            }
                            // The listener field is read when the response arrives, so clearing it
                            // before then suppresses the callback.
                            if (onGetUserInfoLinstener != null)
                                onGetUserInfoLinstener.OnGetUserInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (onGetUserInfoLinstener != null)
                                onGetUserInfoLinstener.OnError();
                        }
                    }
                });
                userInfoService.setOnHttpErrorListener(new OnHttpErrorListener() {

                    @Override
                    public void OnHttpError(String error) {
                        if (onGetUserInfoLinstener != null)
                            onGetUserInfoLinstener.OnError();
                    }
                });
                userInfoService.GetUserInfo(userName, userToken, false);
            }
        }
    }

    /**
     * A single static slot; setting a new listener replaces the previous one for every later
     * response.
     */
    private static OnGetUserInfoLinstener onGetUserInfoLinstener = null;

    public static void removeGetUserInfoLinstener() {
        onGetUserInfoLinstener = null;
    }

    public static void setOnGetUserInfoLinstener(OnGetUserInfoLinstener linstener) {
        onGetUserInfoLinstener = linstener;
    }

    public static String GetSavedUserName(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(
                "user", context.MODE_PRIVATE);
        // Returns "" when no name has been saved.
        return sharedPre.getString("ourusername", "");
    }

    /**
     * OnError covers both HTTP errors and JSON parse failures of the response.
     */
    public interface OnGetUserInfoLinstener {
        public void OnGetUserInfo();

        public void OnError();
    }

}
