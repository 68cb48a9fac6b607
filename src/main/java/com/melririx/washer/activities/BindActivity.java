/*
 * Shows which of email, QQ and Weibo are bound to the logged-in user and starts binding for the
 * ones that are not. onResume refreshes the bound markers from LoginedUser.userInfo, or opens
 * LoginActivity when nobody is logged in. Tapping QQ or Weibo records bindFlag and starts that
 * platform's auth. On completion the user id and token go to ThirdPartBindService, whose result
 * listener updates and saves the user info and shows the marker. Email binding is handed off to
 * BindEmailActivity.
 */
package com.melririx.washer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformDb;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.impletement.third.ThirdPartBindService;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.thirdpart.AbsThirdPartAuth;
import com.melririx.washer.thirdpart.QQAuth;
import com.melririx.washer.thirdpart.WeiboAuth;
import com.melririx.washer.tools.UserInfoSaver;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BackableActivity implements View.OnClickListener{

    /**
     * Holds "qq" or "wb" from the last bind that was started. The result listener reads it to
     * choose which bound flag and marker to set, so it must be set before auth begins.
     */
    String bindFlag = "";

    View bindEmailView;
    View bindQQView;
    View bindWeiboView;
    View bindedEmailView;
    View bindedQQView;
    View bindedWBView;

    ThirdPartBindService thirdPartBindService;

    /**
     * Carries the platform code given at creation into the bind request.
     */
    private class OnThirdAuthCompleteListener implements AbsThirdPartAuth.OnAuthCompleteListener{
        String platform ="";
        public OnThirdAuthCompleteListener(String platform){
            this.platform = platform;
        }
        @Override
        public void onAuthComplete(PlatformDb platformDb) {
            // The service is built on the first completed auth and reused afterward, so its
            // listeners are attached only once.
            if (thirdPartBindService==null){
                thirdPartBindService = new ThirdPartBindService(BindActivity.this);
                thirdPartBindService.setOnHttpErrorListener(new OnThirdBindErrorListener());
                thirdPartBindService.setOnHttpResultListener(new OnThirdBindResultListener());
            }

            String uid = platformDb.getUserId();
            String tokenString =platformDb.getToken();
            thirdPartBindService.Bind(uid, tokenString,
                    platform);

        }
    }
    private class OnThirdBindResultListener implements OnHttpResultListener{

        @Override
        public void OnHttpResult(Object object) {
            JSONObject jsonObject = (JSONObject)object;
            try {
                int errno = jsonObject.getInt("errno");
                if (errno==0){
                    // On errno 0 the response must also hold "third_token" and "username". If
                    // either is missing, a JSONException skips all updates and shows the exception
                    // toast.
                    String tokenString =jsonObject.getString("third_token");
                    String userName =jsonObject.getString("username");
                    LoginedUser.userInfo.setUserToken(tokenString);
                    LoginedUser.userInfo.setUsername(userName);
                    if (bindFlag=="qq")
                        LoginedUser.userInfo.setBindQQ(true);
                    else if (bindFlag=="wb")
                        LoginedUser.userInfo.setBindWeibo(true);

                    // Saved after the bound flag is set, so the stored copy includes it.
                    UserInfoSaver.SaveUserInfo(BindActivity.this,
                            LoginedUser.userInfo);
                    if (bindFlag.equals("qq"))
                    	bindedQQView.setVisibility(View.VISIBLE);
                    else if (bindFlag.equals("wb"))
                    	bindedWBView.setVisibility(View.VISIBLE);
                    Toast.makeText(BindActivity.this, "绑定成功！",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(BindActivity.this, "绑定出现错误！",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(BindActivity.this, "绑定出现异常！",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }
    private class OnThirdBindErrorListener implements OnHttpErrorListener{

        @Override
        public void OnHttpError(String errorMsg) {
            Toast.makeText(BindActivity.this, "绑定失败！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind);
        initView();
    }

    private void initView(){
        title = getResources().getString(R.string.wc_bind);
        super.initTitleView();
        bindEmailView = findViewById(R.id.bind_bindemailview);
        bindQQView = findViewById(R.id.bind_bindqqview);
        bindWeiboView = findViewById(R.id.bind_bindweiboview);
        bindedEmailView = findViewById(R.id.bind_bindedEmailImageView);
        bindedQQView = findViewById(R.id.bind_bindedQQImageView);
        bindedWBView = findViewById(R.id.bind_bindedWBImageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Click listeners are attached only when a user is logged in. Otherwise LoginActivity
        // opens, and when it returns onResume runs again and repeats this check.
        if (LoginedUser.userInfo!=null){
            bindEmailView.setOnClickListener(this);
            bindQQView.setOnClickListener(this);
            bindWeiboView.setOnClickListener(this);

            // An empty email string is treated as no bound email.
            if (LoginedUser.userInfo.getEmail().equals(""))
            	bindedEmailView.setVisibility(View.GONE);
            else
            	bindedEmailView.setVisibility(View.VISIBLE);

            if (LoginedUser.userInfo.isBindQQ())
            	bindedQQView.setVisibility(View.VISIBLE);
            else
                bindedQQView.setVisibility(View.GONE);

            if (LoginedUser.userInfo.isBindWeibo())
             	bindedWBView.setVisibility(View.VISIBLE);
            else 
            	bindedWBView.setVisibility(View.GONE);
        }
        else
        {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    @Override
    public void onClick(View v) {
        // userInfo is read again at click time, so a null value shows a prompt instead of reaching
        // the bind methods, which dereference it.
        if (LoginedUser.userInfo ==null)
            Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
        else
        {
            switch (v.getId()){
                case R.id.bind_bindemailview:
                    bindEmail();
                    break;
                case R.id.bind_bindqqview:
                    bindQQ();
                    break;
                case R.id.bind_bindweiboview:
                    bindWeibo();
                    break;
            }
        }

    }

    private void bindEmail(){
        // Binding is only offered when the email is empty; the marker is refreshed by onResume
        // when BindEmailActivity returns.
        if (!LoginedUser.userInfo.getEmail().equals(""))
            Toast.makeText(this, "您已经绑定过邮箱，不能再次绑定!", Toast.LENGTH_SHORT).show();
        else
        {
            Intent intent = new Intent(this, BindEmailActivity.class);
            startActivity(intent);
        }
    }
    private void bindQQ(){
        if (LoginedUser.userInfo.isBindQQ())
            Toast.makeText(this, "您已经绑定过QQ，不能再次绑定!", Toast.LENGTH_SHORT).show();
        else
        {
            // Set before auth so the later result listener knows the platform. Once the flag has
            // been saved, a repeated tap is refused by the isBindQQ check above.
            bindFlag = "qq";
            QQAuth qqAuth = new QQAuth(this);
            qqAuth.setOnAuthCompleteListener(new OnThirdAuthCompleteListener("qq"));
            qqAuth.auth();

        }
    }
    private void bindWeibo(){
        if (LoginedUser.userInfo.isBindWeibo())
            Toast.makeText(this, "您已经绑定过微博，不能再次绑定!", Toast.LENGTH_SHORT).show();
        else
        {
            bindFlag = "wb";
            WeiboAuth weiboAuth = new WeiboAuth(this);
            weiboAuth.setOnAuthCompleteListener(new OnThirdAuthCompleteListener("wb"));
            weiboAuth.auth();
        }
    }

}
