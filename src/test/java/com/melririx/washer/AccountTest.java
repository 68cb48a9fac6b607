/*
 * Drives the account screens under Robolectric against a server provided through ServerTestBase:
 * registration, login, restoring a saved token, the My page, logout, changing the password and
 * binding an email. Each test types into fields by id, clicks a view and waits for the toast, the
 * finishing activity or the change in LoginedUser.userInfo that the screen produces. The next
 * screen is taken from the intent its predecessor started. Fresh phone numbers from newPhone keep
 * each test's accounts apart.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melririx.washer.activities.AlertActivity;
import com.melririx.washer.activities.BindActivity;
import com.melririx.washer.activities.BindEmailActivity;
import com.melririx.washer.activities.IndexActivity;
import com.melririx.washer.activities.LoginActivity;
import com.melririx.washer.activities.ModifyPwdActivity;
import com.melririx.washer.activities.MyActivity;
import com.melririx.washer.activities.RegisterActivity1;
import com.melririx.washer.activities.SettingActivity;
import com.melririx.washer.activities.WebViewActivity;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.UserInfoSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The toast shadow is reset first, so a matching toast left from an earlier step cannot
	 * satisfy the wait.
	 */
	private static void toastAfter(Activity a, int clickId, String expected) throws Exception {
		ShadowToast.reset();
		a.findViewById(clickId).performClick();
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * All four fields are set on every call, so no value from the previous case carries into the
	 * next one.
	 */
	private static void fillRegister(Activity r, String phone, String pwd, String rePwd, boolean agree) {
		type(r, R.id.register_phone, phone);
		type(r, R.id.register_pwd, pwd);
		type(r, R.id.register_repwd, rePwd);
		((CheckBox) r.findViewById(R.id.register_protocolCheckBox)).setChecked(agree);
	}

	private static void fillLogin(Activity l, String phone, String pwd) {
		type(l, R.id.login_userNameEditText, phone);
		type(l, R.id.login_userPwdEditText, pwd);
	}

	/** My page of the logged-in user once user/info has filled it. */
	private static MyActivity myPage() throws Exception {
		// LoginedUser.userInfo must already be set before this runs, or the wait condition throws
		// on a null user.
		final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The wait ends once the phone number in the shared user is non-empty, so the page's user
		// data has arrived before any assertion.
		waitFor(() -> !"".equals(LoginedUser.userInfo.getPhoneNumber()));
		return my;
	}

	@Test
	public void registerFromTheLoginScreenThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_registerButton).performClick();
		RegisterActivity1 register = started(login, RegisterActivity1.class);
		String phone = newPhone();
		fillRegister(register, phone, "pw1", "pw1", true);
		toastAfter(register, R.id.register_registerButton, "注册成功，请登录！");
		// A successful registration closes the register screen and returns to the login screen
		// still open below it.
		assertTrue(register.isFinishing());

		fillLogin(login, phone, "pw1");
		login.findViewById(R.id.login_loginButton).performClick();
		waitFor(login::isFinishing);
		// 100 is the result code a successful login sets.
		assertEquals(100, shadowOf(login).getResultCode());
		assertTrue(UserInfoSaver.hasUser(login));
	}

	@Test
	public void registerRefusesBadInputAndATakenPhone() throws Exception {
		// An existing account supplies a phone number that the last case uses to show that a taken
		// phone is refused.
		String taken = logIn().getUsername();
		RegisterActivity1 r = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
		fillRegister(r, "", "a", "a", true);
		toastAfter(r, R.id.register_registerButton, "请输入手机号！");
		// Ten digits starting with 2; the earlier empty case and this one check the two separate
		// phone messages.
		fillRegister(r, "2391234567", "a", "a", true);
		toastAfter(r, R.id.register_registerButton, "请输入正确的手机号！");
		// A fresh phone in each later case means only the rule under test can fail, not the
		// taken-phone check.
		fillRegister(r, newPhone(), "", "", true);
		toastAfter(r, R.id.register_registerButton, "请输入密码！");
		fillRegister(r, newPhone(), "a", "b", true);
		toastAfter(r, R.id.register_registerButton, "两次输入的密码不一致！");
		fillRegister(r, newPhone(), "a", "a", false);
		toastAfter(r, R.id.register_registerButton, "请先同意用户协议！");
		fillRegister(r, taken, "a", "a", true);
		toastAfter(r, R.id.register_registerButton, "注册失败，该手机号可能已注册！");
		// The screen stays open after every refusal, ending with the taken phone.
		assertFalse(r.isFinishing());
	}

	@Test
	public void loginFromTheOrderTileReturns100AndWrongInputIsRefused() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index_order).performClick();
		LoginActivity login = started(index, LoginActivity.class);
		String phone = newPhone();
		// The account is created directly through the server so that only the login screen is
		// under test.
		call("/user/register?password=secret&phone=" + phone + "&invited_username=");

		fillLogin(login, "", "secret");
		toastAfter(login, R.id.login_loginButton, "请输入手机号！");
		// Seven digits, too short to pass as a phone number.
		fillLogin(login, "1391234", "secret");
		toastAfter(login, R.id.login_loginButton, "请输入正确的手机号！");
		fillLogin(login, phone, "");
		toastAfter(login, R.id.login_loginButton, "请输入密码！");
		fillLogin(login, phone, "wrong");
		toastAfter(login, R.id.login_loginButton, "登录失败,用户名或密码错误！");
		// No refused attempt may leave a user signed in.
		assertNull(LoginedUser.userInfo);

		fillLogin(login, phone, "secret");
		login.findViewById(R.id.login_loginButton).performClick();
		waitFor(login::isFinishing);
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals(phone, LoginedUser.userInfo.getUsername());
	}

	@Test
	public void savedTokenKeepsTheUserLoggedInAtNextStart() throws Exception {
		UserInfo user = logIn();
		// Clearing the shared user imitates a fresh start, leaving only the saved user info to
		// restore the session.
		LoginedUser.userInfo = null;
		Robolectric.buildActivity(IndexActivity.class).setup();
		// The restored user's getOurUserName must equal the username from logIn, and the token
		// must match what was saved.
		waitFor(() -> LoginedUser.userInfo != null && user.getUsername().equals(LoginedUser.userInfo.getOurUserName()));
		assertEquals(user.getUserToken(), LoginedUser.userInfo.getUserToken());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a session already restored, the login screen closes on its own with result 100.
		waitFor(login::isFinishing);
		assertEquals(100, shadowOf(login).getResultCode());

		// A saved token the server refuses makes the user fetch fail, so the login screen shows
		// the failure toast and stays open.
		user.setUserToken("refused");
		UserInfoSaver.SaveUserInfo(RuntimeEnvironment.getApplication(), user);
		ShadowToast.reset();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> "获取用户信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordOpensTheHelpPage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_ForgetPwdTextView).performClick();
		WebViewActivity web = started(login, WebViewActivity.class);
		assertEquals("找回密码", text(web, R.id.titleView));
		// The forgot-password page opens the help page on the test server, under the title 找回密码.
		assertEquals(server.url() + "/web/help.html",
				shadowOf((WebView) web.findViewById(R.id.web_WebView)).getLastLoadedUrl());
	}

	@Test
	public void myPageShowsTheUserAndLogsOut() throws Exception {
		UserInfo user = logIn();
		// Giving 30 points makes the expected page show level 1, score 30 and experience 30.
		call("/control/give_score?username=" + user.getUsername() + "&score=30");
		// The cart is filled so that logout can be shown to empty it.
		Cart.addToCart(new CartClothes());
		MyActivity my = myPage();
		assertEquals(user.getUsername(), text(my, R.id.my_nameTextView));
		assertEquals("等级：1", text(my, R.id.my_levelTextView));
		assertEquals("积分：30", text(my, R.id.my_scoreTextView));
		assertEquals("经验：30", text(my, R.id.my_expTextView));
		assertEquals(View.GONE, my.findViewById(R.id.my_loginAndRegisterView).getVisibility());

		my.findViewById(R.id.my_exitButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work posted by the positive button before the logout effects are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(LoginedUser.userInfo);
		// Logout clears the shared user, the cart and the saved user, and switches the page back
		// to its login and register view.
		assertTrue(Cart.getCart().isEmpty());
		assertFalse(UserInfoSaver.hasUser(my));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_loginAndRegisterView).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.my_exitButton).getVisibility());
	}

	@Test
	public void myPageLoginButtonLogsInAndShowsTheUser() throws Exception {
		String phone = newPhone();
		call("/user/register?password=pw&phone=" + phone + "&invited_username=");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_loginAndRegisterView).getVisibility());
		my.findViewById(R.id.my_loginButton).performClick();
		// The login screen is built from the intent the My page started, so its result can be
		// delivered back through receiveResult.
		Intent next = shadowOf(my).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		fillLogin(login, phone, "pw");
		login.findViewById(R.id.login_loginButton).performClick();
		waitFor(login::isFinishing);
		shadowOf(my).receiveResult(next, shadowOf(login).getResultCode(), null);
		// The page fills in the user only after the result arrives and the user data has loaded.
		waitFor(() -> phone.equals(text(my, R.id.my_nameTextView)));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_headContainer).getVisibility());
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		UserInfo user = logIn();
		MyActivity my = myPage();
		my.findViewById(R.id.my_settingview).performClick();
		SettingActivity setting = started(my, SettingActivity.class);
		setting.findViewById(R.id.setting_modifyPwdview).performClick();
		ModifyPwdActivity m = started(setting, ModifyPwdActivity.class);
		String phone = user.getUsername();

		// The refused cases run in order: bad phone format, a valid phone that is not the user's,
		// empty old password, mismatched new passwords, wrong old password.
		fillModify(m, "1391234", "secret", "new", "new");
		toastAfter(m, R.id.modifypwd_summit, "手机号格式有误！");
		fillModify(m, newPhone(), "secret", "new", "new");
		toastAfter(m, R.id.modifypwd_summit, "手机号输入错误！");
		fillModify(m, phone, "", "new", "new");
		toastAfter(m, R.id.modifypwd_summit, "请输入原始密码！");
		fillModify(m, phone, "secret", "new", "other");
		toastAfter(m, R.id.modifypwd_summit, "新密码和确认新密码输入不一致！");
		fillModify(m, phone, "wrong", "new", "new");
		toastAfter(m, R.id.modifypwd_summit, "密码修改失败！");

		// A successful change replaces the token, so waiting for a different token marks the point
		// where the request has finished.
		String oldToken = LoginedUser.userInfo.getUserToken();
		fillModify(m, phone, "secret", "new", "new");
		m.findViewById(R.id.modifypwd_summit).performClick();
		waitFor(() -> !oldToken.equals(LoginedUser.userInfo.getUserToken()));
		Intent alert = shadowOf(m).getNextStartedActivityForResult().intent;
		AlertActivity a = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
		assertEquals("密码修改成功！", text(a, R.id.alert_msgView));
		a.findViewById(R.id.alert_confirmView).performClick();
		// Handing the alert's result back to the modify screen is what makes it finish.
		shadowOf(m).receiveResult(alert, shadowOf(a).getResultCode(), null);
		assertTrue(m.isFinishing());
		// The server confirms the change: the old password now gives errno 1 and the new one 0.
		assertEquals(1, call("/user/login?username=" + phone + "&password=secret").getInt("errno"));
		assertEquals(0, call("/user/login?username=" + phone + "&password=new").getInt("errno"));
	}

	private static void fillModify(Activity m, String phone, String old, String pwd, String rePwd) {
		type(m, R.id.modifypwd_MobileNo, phone);
		type(m, R.id.modifypwd_OldPwd, old);
		type(m, R.id.modifypwd_NewPwd, pwd);
		type(m, R.id.modifypwd_ReNewPwd, rePwd);
	}

	@Test
	public void bindEmailFromMyPage() throws Exception {
		logIn();
		MyActivity my = myPage();
		my.findViewById(R.id.my_bindview).performClick();
		BindActivity bind = started(my, BindActivity.class);
		// A fresh user has no bound email, so the marker is hidden.
		assertEquals(View.GONE, bind.findViewById(R.id.bind_bindedEmailImageView).getVisibility());
		bind.findViewById(R.id.bind_bindemailview).performClick();
		BindEmailActivity e = started(bind, BindEmailActivity.class);
		type(e, R.id.bindEmail_emailEditText, "not-an-address");
		toastAfter(e, R.id.bindEmail_bindButton, "邮箱格式不正确！");
		// A valid address binds at once, and the bind screen closes after the success toast.
		type(e, R.id.bindEmail_emailEditText, "me@example.com");
		toastAfter(e, R.id.bindEmail_bindButton, "绑定邮箱成功，请登录您的邮箱进行验证！");
		assertTrue(e.isFinishing());

		// A new My page fetches the user again, so the bound email shows up in
		// LoginedUser.userInfo.
		my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor(() -> "me@example.com".equals(LoginedUser.userInfo.getEmail()));
		my.findViewById(R.id.my_bindview).performClick();
		bind = started(my, BindActivity.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_bindedEmailImageView).getVisibility());
		// Once an email is bound, the bind page shows the marker and refuses a second binding with
		// a toast.
		toastAfter(bind, R.id.bind_bindemailview, "您已经绑定过邮箱，不能再次绑定!");
	}
}
