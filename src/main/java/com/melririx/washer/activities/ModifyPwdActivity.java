/*
 * Lets a logged-in user change their password. The submit handler stops at the first failed check
 * with a toast: phone present, phone format via Verify.isCellphone, phone equal to the one in
 * LoginedUser.userInfo, old password present, new password present, confirmation present,
 * confirmation equal to new. Once all checks pass, a ModifyPasswordService is created on first use
 * and sent the current user with the old and new passwords. On an errno of 0 the returned token
 * replaces the one in LoginedUser.userInfo and an alert confirms the change.
 */
package com.melririx.washer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.User.ModifyPasswordService;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.Verify;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdActivity extends BackableActivity {

	EditText phoneEditText;
	EditText oldPwdEditText;
	EditText newPwdEditText;
	EditText reNewPwdEditText;
	Button summitButton;

	ModifyPasswordService modifyPasswordService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypwd);

		initView();
		summitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phoneString = phoneEditText.getText().toString().trim();
				if (phoneString.equals("")) {
					Toast.makeText(ModifyPwdActivity.this, "请输入手机号！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				else if (!Verify.isCellphone(phoneString)) {
					Toast.makeText(ModifyPwdActivity.this, "手机号格式有误！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!phoneString.equals(LoginedUser.userInfo
						.getPhoneNumber())) {
					Toast.makeText(ModifyPwdActivity.this, "手机号输入错误！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (oldPwdEditText.getText().toString().equals("")) {
					Toast.makeText(ModifyPwdActivity.this, "请输入原始密码！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (newPwdEditText.getText().toString().equals("")) {
					Toast.makeText(ModifyPwdActivity.this, "请输入新密码！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (reNewPwdEditText.getText().toString().equals("")) {
					Toast.makeText(ModifyPwdActivity.this, "请输入确认新密码！",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (!reNewPwdEditText.getText().toString()
						.equals(newPwdEditText.getText().toString())) {
					Toast.makeText(ModifyPwdActivity.this, "新密码和确认新密码输入不一致！",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Created on the first valid submit and reused afterwards, so the reply
					// listener is attached only once.
					if (modifyPasswordService == null) {
						modifyPasswordService = new ModifyPasswordService(
								ModifyPwdActivity.this);
						modifyPasswordService
								.setOnHttpResultListener(new OnHttpResultListener() {
									@Override
									public void OnHttpResult(Object object) {
										JSONObject jsonObject = (JSONObject) object;
										try {
											// A reply without "errno" or "token" throws
											// JSONException, which is reported to the user as a
											// wrong old password.
											int errno = jsonObject.getInt("errno");
											switch (errno) {
											case 0:
												// Only the in-memory session gets the new token;
												// UserInfoSaver is not called here, so the saved
												// copy keeps the old one.
												String newTokenString = jsonObject
														.getString("token");
												LoginedUser.userInfo
														.setUserToken(newTokenString);
												AlertActivity
														.showAlert(
																ModifyPwdActivity.this,
																"洗来了", "密码修改成功！");
												break;
											default:
												Toast.makeText(
														ModifyPwdActivity.this,
														"密码修改失败！",
														Toast.LENGTH_SHORT)
														.show();
												break;
											}
										} catch (JSONException e) {
											Toast.makeText(
													ModifyPwdActivity.this,
													"原始密码输入错误！",
													Toast.LENGTH_SHORT).show();
											e.printStackTrace();
										}
									}
								});
					}
					// Passwords are sent exactly as typed, without trimming.
					String oldPwd = oldPwdEditText.getText().toString();
					String newPwd = newPwdEditText.getText().toString();
					modifyPasswordService.Modify(LoginedUser.userInfo, oldPwd,
							newPwd);

				}
			}
		});
	}

	protected void initView() {
		// The title is assigned before initTitleView runs.
		title = "修改密码";
		initTitleView();

		phoneEditText = (EditText) this.findViewById(R.id.modifypwd_MobileNo);
		oldPwdEditText = (EditText) this.findViewById(R.id.modifypwd_OldPwd);
		newPwdEditText = (EditText) this.findViewById(R.id.modifypwd_NewPwd);
		reNewPwdEditText = (EditText) this.findViewById(R.id.modifypwd_ReNewPwd);
		summitButton = (Button) this.findViewById(R.id.modifypwd_summit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 100 closes this screen; resultCode and data are ignored, and
		// super is not called.
		if (requestCode == 100)
			this.finish();
	}

}
