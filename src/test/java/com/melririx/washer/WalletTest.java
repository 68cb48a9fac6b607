/*
 * Robolectric tests of a VIP-card recharge answered by Billing, of the wallet SDK's sign-in screen
 * reached through LoginProxy, and of the two order screens opening. Every sign-in test goes
 * through walletLogin, which gives the LoginProxy singleton a fresh Outcome and builds
 * SampleLoginActivity from the intent that login() really sent, so that Outcome is the listener
 * the screen reports to. view() finds the SDK's views by resource name, and type() makes one full
 * sign-in attempt.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.account.AccountListener;
import com.baidu.android.account.LoginProxy;
import com.baidu.android.account.ui.SampleLoginActivity;
import com.baidu.android.account.util.FileStore;
import com.baidu.android.account.util.Util;
import com.melririx.washer.activities.MyActivity;
import com.melririx.washer.activities.PlaceOrderActivity;
import com.melririx.washer.activities.SummitOrderActivity;
import com.melririx.washer.activities.VipCardActivity;
import com.melririx.washer.activities.WebViewActivity;
import com.melririx.washer.sessions.LoginedUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import paysdk.Billing;

public class WalletTest extends ServerTestBase {

	@Test
	public void vipCardRechargeIsHandedToBillingAndToldUnpaid() throws Exception {
		logIn();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Clicking only once LoginedUser holds a phone number keeps the recharge from running
		// before the signed-in user's details have arrived.
		waitFor(() -> !"".equals(LoginedUser.userInfo.getPhoneNumber()));
		my.findViewById(R.id.my_vipcardview).performClick();
		VipCardActivity vip = started(my, VipCardActivity.class);
		vip.findViewById(R.id.vc_chong1view).performClick();
		// Billing answers unpaid by default, so the first recharge must end in the 支付失败 (payment
		// failed) toast.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// With the static switch set to paid, the same click must give 支付成功 (payment succeeded);
		// the finally block clears the switch for later tests.
		Billing.setAnswerPaidForTest(true);
		try {
			vip.findViewById(R.id.vc_chong1view).performClick();
			waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Billing.setAnswerPaidForTest(false);
		}
	}

	/** What the wallet's listener was told. */
	private static class Outcome implements AccountListener {
		/**
		 * Stays null until onComplete runs; the tests read null as no success reported.
		 */
		Bundle data;
		boolean failed;

		public void onComplete(Bundle data) {
			this.data = data;
		}

		public void onFail() {
			failed = true;
		}
	}

	/**
	 * The intent that login() sent from the application (with NEW_TASK, since the application is
	 * no Activity) is taken from the shadow, and the screen is built from it.
	 */
	private static ActivityController<SampleLoginActivity> walletLogin(Outcome outcome) {
		Application app = RuntimeEnvironment.getApplication();
		LoginProxy.getInstance().login(app, outcome);
		return Robolectric.buildActivity(SampleLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/**
	 * getIdentifier gives 0 for an unknown name, so a wrong name shows up as a missing view, not a
	 * compile error.
	 */
	private static View view(Activity a, String name) {
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	private static void type(Activity a, String account, String password) {
		((EditText) view(a, "account")).setText(account);
		((EditText) view(a, "pass")).setText(password);
		view(a, "login").performClick();
	}

	@Test
	public void walletSignInCompletesWithTheTokenSavedAndRemembersTheAccount() throws Exception {
		// With the card mounted, a null from readAccountFromSDCard below shows the account was
		// kept off the card, not that there was no card to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Outcome outcome = new Outcome();
		ActivityController<SampleLoginActivity> controller = walletLogin(outcome);
		final SampleLoginActivity login = controller.get();
		assertEquals(View.GONE, view(login, "arrow").getVisibility());
		type(login, "walletuser", "pw123");
		// Sign-in finishes asynchronously; the results are read only after the screen has closed
		// itself.
		waitFor(() -> login.isFinishing());
		assertEquals("walletuser", outcome.data.getString("uname"));
		assertEquals("token_bduss_walletuser", outcome.data.getString("access_token"));
		// The remembered account is read back as Base64 of UTF-8 JSON and must hold the same name
		// and token the listener got.
		JSONObject saved = new JSONObject(new String(Base64.decode(Util.getAccountInfo(login), Base64.DEFAULT), "UTF-8"));
		assertEquals("walletuser", saved.getString("uname"));
		assertEquals("token_bduss_walletuser", saved.getString("access_token"));
		assertNull("token kept off shared storage", Util.readAccountFromSDCard());
		// Destroying the screen and waiting until FileStore can load a user makes sure the history
		// that the next sign-in reads has been written.
		controller.pause().stop().destroy();
		waitFor(() -> FileStore.getInstance().loadUser(login) != null);

		// the next sign-in offers the account from the history
		SampleLoginActivity again = walletLogin(new Outcome()).get();
		assertEquals("walletuser", ((EditText) view(again, "account")).getText().toString());
		view(again, "arrow").performClick();
		LinearLayout history = (LinearLayout) view(again, "histroy_user");
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(1, history.getChildCount());
		assertEquals("walletuser", ((TextView) view(again, "user")).getText().toString());
		// Deleting the only entry empties the list and hides the arrow again, as on a first
		// sign-in.
		view(again, "del_area").performClick();
		assertEquals(0, history.getChildCount());
		assertEquals(View.GONE, view(again, "arrow").getVisibility());
	}

	@Test
	public void walletSignInRefusesEmptyOrMalformedInputAndCancelFails() throws Exception {
		Outcome outcome = new Outcome();
		SampleLoginActivity login = walletLogin(outcome).get();
		// Empty fields are refused at once, so those toasts are asserted directly; the name-format
		// check answers later, hence waitFor.
		type(login, "", "pw");
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		type(login, "someone", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, "someone@mail.example", "pw");
		waitFor(() -> "用户名格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(outcome.data);

		view(login, "getPW").performClick();
		assertTrue(started(login, WebViewActivity.class).getIntent().getStringExtra("url").startsWith("https://"));
		view(login, "cancel").performClick();
		assertTrue(outcome.failed);
		assertTrue(login.isFinishing());
	}

	@Test
	public void backDuringWalletSignInCancelsItAndStays() throws Exception {
		Outcome outcome = new Outcome();
		SampleLoginActivity login = walletLogin(outcome).get();
		type(login, "walletuser", "pw123");
		// The first back press during a sign-in stops it; idling the main looper lets anything it
		// posted run before the screen is checked to still be open with nothing reported.
		login.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertFalse(outcome.failed);
		assertNull(outcome.data);
		login.onBackPressed();
		assertTrue(outcome.failed);
		assertTrue(login.isFinishing());
	}

	@Test
	public void placeOrderAndSummitOrderScreensOpen() {
		PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class).setup().get();
		assertFalse(place.isFinishing());
		place.findViewById(R.id.backview).performClick();
		assertTrue(place.isFinishing());
		SummitOrderActivity summit = Robolectric.buildActivity(SummitOrderActivity.class).setup().get();
		assertNotNull(summit.getWindow());
		assertFalse(summit.isFinishing());
	}
}
