/*
 * Signs a user in either with a phone number and password sent through LoginService, or through QQ
 * or Weibo authorization whose user id and token are passed to ThirdPartLoginService. Both reply
 * listeners read a JSON object whose "errno" of 0 means success, build a UserInfo, save it with
 * UserInfoSaver and put it in LoginedUser.userInfo. The isIndex flag from the launching intent
 * decides how the screen is left: when set, a successful login or a tap on the skip view opens
 * IndexActivity; otherwise result code 100 goes back to the caller and the activity finishes. On
 * every resume, if a user is already saved, the saved details are fetched and the same exit is
 * taken without any input.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformDb;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.http.implement.User.LoginService;
import com.melririx.washer.http.impletement.third.ThirdPartLoginService;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.thirdpart.AbsThirdPartAuth;
import com.melririx.washer.thirdpart.QQAuth;
import com.melririx.washer.thirdpart.WeiboAuth;
import com.melririx.washer.tools.DialogFactory;
import com.melririx.washer.tools.MakeLog;
import com.melririx.washer.tools.UserInfoSaver;
import com.melririx.washer.tools.Verify;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the "isindex" intent extra in initView; chooses between opening IndexActivity and
	 * returning result 100 after any successful login.
	 */
	boolean isIndex = false;

	View qqView;
	View weiboView;
	TextView forgetPwdTextView;
	TextView modifyPwdTextView;
	EditText userNameEditText;
	EditText passwordEditText;
	Button registerButton;
	Button loginButton;

	View jumpView;
	LoginService loginService;
	/**
	 * Created on the first completed QQ or Weibo authorization and then reused, so its listeners
	 * are registered only once.
	 */
	private ThirdPartLoginService thirdPartLoginService;
	private AbsThirdPartAuth absThirdPartAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		initView();
	}

	private void initView() {
		qqView = (View) this.findViewById(R.id.login_qqView);
		qqView.setOnClickListener(this);

		weiboView = (View) this.findViewById(R.id.login_weiboView);
		weiboView.setOnClickListener(this);

		// jumpView is looked up and wired only when the extra is true; otherwise the field stays
		// null.
		isIndex = getIntent().getBooleanExtra("isindex", false);
		if (isIndex) {
			jumpView = (View) this
					.findViewById(R.id.login_jumpLoginLayout);
			jumpView.setOnClickListener(this);
			jumpView.setVisibility(View.VISIBLE);
		}

		forgetPwdTextView = (TextView) findViewById(R.id.login_ForgetPwdTextView);
		forgetPwdTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "找回密码");
				intent.putExtra("url", "http://laundry.example/web/help.html");
				startActivity(intent);
			}
		});

		userNameEditText = (EditText) this.findViewById(R.id.login_userNameEditText);
		passwordEditText = (EditText) this.findViewById(R.id.login_userPwdEditText);
		registerButton = (Button) this.findViewById(R.id.login_registerButton);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity1.class);
				startActivity(intent);
			}
		});
		loginButton = (Button) findViewById(R.id.login_loginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order (empty phone, then Verify.isMobileNumber, then empty
				// password), and only the first failure shows a toast. The phone number is trimmed
				// but the password is not.
				String userNameString = userNameEditText.getText().toString().trim();
				if (userNameString.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入手机号！",
							Toast.LENGTH_SHORT).show();
				} else if (!Verify.isMobileNumber(userNameString)) {
					Toast.makeText(LoginActivity.this, "请输入正确的手机号！",
							Toast.LENGTH_SHORT).show();
				} else if (passwordEditText.getText().toString().equals(""))
					Toast.makeText(LoginActivity.this, "请输入密码！",
							Toast.LENGTH_SHORT).show();
				else {
					// loginService is assigned further down in initView, which runs in onCreate,
					// so it is set before any click can arrive.
					loginService.Login(userNameString,
							passwordEditText.getText().toString());
				}
			}
		});

		loginService = new LoginService(this);
		loginService.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void OnHttpResult(Object object) {
				// An errno of 0 is the only success path; any other value, or a missing field that
				// throws JSONException, shows the same failure toast.
				JSONObject jsonObject = (JSONObject) object;
				try {
					int errorno = jsonObject.getInt("errno");
					switch (errorno) {
					case 0:
						UserInfo userInfo = new UserInfo();
						// The password is read from the field when the reply arrives, not when the
						// request was sent, so an edit made while waiting is what gets saved.
						userInfo.setPassword(passwordEditText.getText()
								.toString());
						userInfo.setUsername(jsonObject.getString("username"));
						userInfo.setUserToken(jsonObject.getString("token"));
						UserInfoSaver.SaveUserInfo(LoginActivity.this, userInfo);
						LoginedUser.userInfo = userInfo;
						if (isIndex) {
							jumpToIndex();
						} else {
							// Result code 100 tells the launching activity that a user is now
							// logged in.
							LoginActivity.this.setResult(100);
							LoginActivity.this.finish();
						}
						break;
					default:
						Toast.makeText(LoginActivity.this, "登录失败,用户名或密码错误！",
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录失败,用户名或密码错误！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prefills the phone field with the last saved user name each time the screen comes to the
		// front.
		userNameEditText.setText(UserInfoSaver.GetSavedUserName(this));
		// Without a saved user nothing more happens and the form waits for manual input.
		if (!UserInfoSaver.hasUser(this))
			return;
		final Dialog dialog = DialogFactory.createNoTextDialog(this);
		dialog.show();
		// The listener is registered before GetUserInfo is called so it is in place when either
		// callback fires.
		UserInfoSaver
				.setOnGetUserInfoLinstener(new UserInfoSaver.OnGetUserInfoLinstener() {
					@Override
					public void OnGetUserInfo() {
						try {
							// Keeps the progress dialog up for another three seconds before
							// leaving the screen.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						if (isIndex) {
							jumpToIndex();
						} else {
							LoginActivity.this.setResult(100);
							LoginActivity.this.finish();
						}
					}

					@Override
					public void OnError() {
						dialog.dismiss();
						Toast.makeText(LoginActivity.this, "获取用户信息失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
		UserInfoSaver.GetUserInfo(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_qqView:
			// A new QQAuth is built on every tap; the listener carries the platform tag "qq" that
			// is sent with the token.
			QQAuth qqAuth = new QQAuth(this);
			qqAuth.setOnAuthCompleteListener(new OnThirdAuthCompleteListener(
					"qq"));
			qqAuth.auth();
			break;
		case R.id.login_weiboView:
			WeiboAuth weiboAuth = new WeiboAuth(this);
			weiboAuth
					.setOnAuthCompleteListener(new OnThirdAuthCompleteListener(
							"wb"));
			weiboAuth.auth();
			break;
		case R.id.login_jumpLoginLayout:
			jumpToIndex();
			break;
		}
	}

	/**
	 * Finishes after starting IndexActivity, so going back from the index does not return to this
	 * screen.
	 */
	private void jumpToIndex() {
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the result code; no result changes this screen's state.
		MakeLog.Log("login:" + resultCode);
	}

	private class OnThirdAuthCompleteListener implements
			AbsThirdPartAuth.OnAuthCompleteListener {
		/**
		 * Platform tag ("qq" or "wb") passed unchanged to ThirdPartLoginService.Login.
		 */
		String platform = "";

		public OnThirdAuthCompleteListener(String platform) {
			this.platform = platform;
		}

		@Override
		public void onAuthComplete(PlatformDb platformDb) {
			// Lazy creation here means the service and its two listeners exist only once a user
			// has completed an authorization.
			if (thirdPartLoginService == null) {
				thirdPartLoginService = new ThirdPartLoginService(
						LoginActivity.this);
				thirdPartLoginService
						.setOnHttpErrorListener(new OnThirdLoginErrorListener());
				thirdPartLoginService
						.setOnHttpResultListener(new OnThirdLoginResultListener());
			}
			String uid = platformDb.getUserId();
			String tokenString = platformDb.getToken();
			thirdPartLoginService.Login(uid, tokenString, platform);
		}
	}

	private class OnThirdLoginErrorListener implements OnHttpErrorListener {
		@Override
		public void OnHttpError(String errorMsg) {
			Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private class OnThirdLoginResultListener implements OnHttpResultListener {
		@Override
		public void OnHttpResult(Object object) {
			// The third-party reply supplies "third_token" as the user token plus a "uid"; a
			// non-zero errno falls into the default case with no toast, unlike password login.
			JSONObject jsonObject = (JSONObject) object;
			UserInfo userInfo = new UserInfo();
			try {
				int errNo = jsonObject.getInt("errno");
				switch (errNo) {
				case 0:
					userInfo.setUsername(jsonObject.getString("username"));
					userInfo.setUserToken(jsonObject.getString("third_token"));
					// get() followed by toString() accepts the uid whether the server sends it as
					// a number or a string.
					userInfo.setuId(jsonObject.get("uid").toString());
					LoginedUser.userInfo = userInfo;
					UserInfoSaver.SaveUserInfo(LoginActivity.this, userInfo);
					if (isIndex) {
						jumpToIndex();
					} else {
						LoginActivity.this.setResult(100);
						LoginActivity.this.finish();
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, "登录出现异常！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
