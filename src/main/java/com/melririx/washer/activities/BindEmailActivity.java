/*
 * Takes an email address, checks it locally, and sends it along with the logged-in user's info to
 * BindEmailService to bind it. The service is created on first use and then reused. Its result
 * listener finishes the activity on success and otherwise shows a toast.
 */
package com.melririx.washer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.User.BindEmailService;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.Verify;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailActivity extends BackableActivity implements View.OnClickListener{

    EditText emailEditText;
    Button bindButton;
    BindEmailService bindEmailService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindemail);
        initView();
    }

    private void initView(){
        title = getResources().getString(R.string.wc_bind_email);
        super.initTitleView();
        emailEditText = (EditText)findViewById(R.id.bindEmail_emailEditText);
        bindButton =(Button)findViewById(R.id.bindEmail_bindButton);
        bindButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bindEmail_bindButton:
                doBindEmail();
                break;
        }
    }

    /**
     * An empty field is caught before the format check, so each case gets its own message. The
     * text is used exactly as typed, without trimming.
     */
    private void doBindEmail(){
         if (emailEditText.getText().toString().equals(""))
             Toast.makeText(this, "请输入邮箱地址！", Toast.LENGTH_SHORT).show();
         else if (!Verify.isEmail(emailEditText.getText().toString()))
             Toast.makeText(this, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
         else
         {
             // Built on the first valid submit; later submits reuse it along with its listener.
             if (bindEmailService==null){
                 bindEmailService = new BindEmailService(this);
                 bindEmailService.setOnHttpResultListener(new OnHttpResultListener() {
                     @Override
                     public void OnHttpResult(Object object) {
                         JSONObject jsonObject = (JSONObject)object;
                         try {
                             // errno is read as a plain Object, and only an Integer 0 counts as
                             // success. A value such as the string "0" or the number 1 is reported
                             // as an error, and a missing key throws into the catch.
                             Object errnoObject =jsonObject.get("errno");
                             if (errnoObject instanceof Integer){
                                 if (errnoObject.toString().equals("0")){
                                     Toast.makeText(BindEmailActivity.this, "绑定邮箱成功，请登录您的邮箱进行验证！", Toast.LENGTH_SHORT).show();
                                     BindEmailActivity.this.finish();
                                 }
                                 else
                                     Toast.makeText(BindEmailActivity.this,
                                         "绑定邮箱错误！", Toast.LENGTH_SHORT).show();
                             }
                             else
                                 Toast.makeText(BindEmailActivity.this,
                                         "绑定邮箱错误！", Toast.LENGTH_SHORT).show();
                         } catch (JSONException e) {
                             Toast.makeText(BindEmailActivity.this,
                                 "绑定邮箱失败！", Toast.LENGTH_SHORT).show();
                             e.printStackTrace();
                         }

                     }
                 });
             }
             // Sends the field's current text, which is read again here rather than reused from
             // the checks above.
             bindEmailService.Bind(LoginedUser.userInfo, emailEditText.getText().toString());
         }
    }
}
