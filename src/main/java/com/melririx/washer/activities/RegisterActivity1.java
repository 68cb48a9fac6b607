/*
 * Collects a phone number, a password, the repeated password and agreement to the user terms, and
 * checks them in order on the client before anything is sent through RegisterService. The result
 * listener reads the "errno" field of the JSON reply: zero closes the screen, while any other
 * value or an unreadable reply shows a failure toast and leaves the form open for another try.
 * Network failures arrive separately on the error listener.
 */
package com.melririx.washer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.User.RegisterService;
import com.melririx.washer.tools.Verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new account with a phone number and a password. On success the screen closes and
 * the user signs in on the login screen.
 */
public class RegisterActivity1 extends BackableActivity {

	EditText phoneEditText;
	EditText pwdEditText;
	EditText rePwdEditText;
	CheckBox protocolCheckBox;
	Button registerButton;
	RegisterService registerService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register1);

		title = "注册";
		super.initTitleView();

		phoneEditText = (EditText) findViewById(R.id.register_phone);
		pwdEditText = (EditText) findViewById(R.id.register_pwd);
		rePwdEditText = (EditText) findViewById(R.id.register_repwd);
		protocolCheckBox = (CheckBox) findViewById(R.id.register_protocolCheckBox);
		registerButton = (Button) findViewById(R.id.register_registerButton);

		// Both listeners are attached here, before the button that calls Registe is wired, so no
		// request can start without them.
		registerService = new RegisterService(this);
		registerService.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void OnHttpResult(Object object) {
				JSONObject jsonObject = (JSONObject) object;
				try {
					// A reply with no "errno" throws JSONException and falls through to the
					// generic failure toast below.
					int errorno = jsonObject.getInt("errno");
					switch (errorno) {
					case 0:
						Toast.makeText(RegisterActivity1.this, "注册成功，请登录！",
								Toast.LENGTH_SHORT).show();
						RegisterActivity1.this.finish();
						break;
					// Every non-zero errno gets the same already-registered message; no other
					// codes are told apart.
					default:
						Toast.makeText(RegisterActivity1.this, "注册失败，该手机号可能已注册！",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RegisterActivity1.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		registerService.setOnHttpErrorListener(new OnHttpErrorListener() {
			@Override
			public void OnHttpError(String errorMsg) {
				Toast.makeText(RegisterActivity1.this, "注册失败！", Toast.LENGTH_SHORT)
						.show();
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the phone is trimmed; the password is compared and sent exactly as typed,
				// so leading or trailing spaces count.
				String phone = phoneEditText.getText().toString().trim();
				String pwd = pwdEditText.getText().toString();
				// The checks run in this order and stop at the first failure, so each tap shows at
				// most one toast: empty phone, phone rejected by Verify.isMobileNumber, empty
				// password, mismatched repeat, unchecked terms.
				if (phone.equals("")) {
					Toast.makeText(RegisterActivity1.this, "请输入手机号！",
							Toast.LENGTH_SHORT).show();
				} else if (!Verify.isMobileNumber(phone)) {
					Toast.makeText(RegisterActivity1.this, "请输入正确的手机号！",
							Toast.LENGTH_SHORT).show();
				} else if (pwd.equals("")) {
					Toast.makeText(RegisterActivity1.this, "请输入密码！",
							Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(rePwdEditText.getText().toString())) {
					Toast.makeText(RegisterActivity1.this, "两次输入的密码不一致！",
							Toast.LENGTH_SHORT).show();
				} else if (!protocolCheckBox.isChecked()) {
					Toast.makeText(RegisterActivity1.this, "请先同意用户协议！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Note the argument order: the password comes before the phone.
					registerService.Registe(pwd, phone, "");
				}
			}
		});
	}
}
