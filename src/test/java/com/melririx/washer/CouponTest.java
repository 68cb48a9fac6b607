/*
 * Exercises CouponActivity's list and choose modes and the Coupon_AddActivity redeem screen
 * against the test server. Most setup goes straight to the server through call, using the
 * logged-in user's name and token from auth(), so the screens only load and show that state. open
 * redeems codes on the server, walks from MyActivity to the coupon list, and waits until the list
 * has as many rows as the server reports, or for the empty holder when there are none. Rows and
 * the redeem success card are read as one space-joined string of their visible text fields, so a
 * hidden percent field simply drops out.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melririx.washer.activities.CouponActivity;
import com.melririx.washer.activities.Coupon_AddActivity;
import com.melririx.washer.activities.MyActivity;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.Cart;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class CouponTest extends ServerTestBase {

	/**
	 * Each test assigns this from logIn before auth() or open runs.
	 */
	private UserInfo user;

	private String auth() {
		return "username=" + user.getUsername() + "&token=" + user.getUserToken();
	}

	/** Redeems the given codes on the server for the logged-in user and opens My → 代金券. */
	private CouponActivity open(String... codes) throws Exception {
		for (String code : codes) {
			call("/mycoupon/add?" + auth() + "&code=" + code);
		}
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_couponview).performClick();
		final CouponActivity coupons = started(my, CouponActivity.class);
		// The expected count comes from the server's own list after the redeems, so the wait also
		// covers coupons added earlier in the test.
		final int count = call("/mycoupon/list?" + auth()).getJSONArray("data").length();
		waitFor(() -> count == 0 ? holder(coupons).getVisibility() == View.VISIBLE
				: list(coupons).getAdapter().getCount() == count);
		return coupons;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.coupon_ListView);
	}

	private static View holder(Activity a) {
		return a.findViewById(R.id.coupon_Holder);
	}

	private static String holderText(Activity a) {
		return ((TextView) a.findViewById(R.id.coupon_holdertextView)).getText().toString();
	}

	/** price, % when shown, condition, category and state as the row at i shows them */
	private static String row(Activity a, int i) {
		// getView is asked for a fresh row with no convert view, so rows off screen are read
		// without scrolling the list.
		View v = list(a).getAdapter().getView(i, null, list(a));
		return card(v, R.id.couponitem_priceTextView, R.id.couponitem_percentTextView, R.id.couponitem_conditionTextView,
				R.id.couponitem_categoryTextView, R.id.couponitem_stateTextView);
	}

	private static String card(View v, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			TextView t = (TextView) v.findViewById(id);
			// Hidden fields are skipped. Every appended field starts with a space, which
			// substring(1) removes; with no visible field at all, substring(1) throws.
			if (t.getVisibility() == View.VISIBLE) {
				s.append(' ').append(t.getText());
			}
		}
		return s.substring(1);
	}

	private static Coupon_AddActivity redeem(CouponActivity coupons, String code) {
		// The redeem answer arrives asynchronously, so callers wait on the success layout or on
		// the error toast.
		coupons.findViewById(R.id.coupon_AddLayout).performClick();
		Coupon_AddActivity add = started(coupons, Coupon_AddActivity.class);
		((EditText) add.findViewById(R.id.addcoupon_NameEditText)).setText(code);
		add.findViewById(R.id.addcoupon_addBtn).performClick();
		return add;
	}

	@Test
	public void listShowsPriceConditionCategoryAndState() throws Exception {
		user = logIn();
		assertEquals("您还没有代金券！", holderText(open()));

		// an order that uses the JIAN10 coupon
		int mcid = call("/mycoupon/add?" + auth() + "&code=JIAN10").getInt("mcid");
		int aid = call("/address/add?" + auth() + "&real_name=a&province=b&city=c&area=d&address=e&phone=1"
				+ "&set_default=true").getInt("aid");
		call("/bill/submit?" + auth() + "&aid=" + aid + "&mcid=" + mcid + "&clothes="
				+ URLEncoder.encode("[{\"cid\":302,\"number\":2}]", "UTF-8"));

		// Rows follow the server's order: used, active percent-off, not yet valid, expired. The
		// percent field is visible only on the ZHE20 card.
		CouponActivity coupons = open("ZHE20", "SOON5", "OLD5");
		assertEquals("10 满50元即可使用 支持全场使用 已使用", row(coupons, 0));
		assertEquals("20 % 下单立减 支持全场使用 2099年12月31日截止", row(coupons, 1));
		assertEquals("5 下单立减 仅上衣类衣物使用 2098年01月01日后使用", row(coupons, 2));
		assertEquals("5 下单立减 支持全场使用 已过期", row(coupons, 3));
		assertEquals(View.GONE, holder(coupons).getVisibility());
	}

	@Test
	public void redeemShowsTheCardAndTheListReloads() throws Exception {
		user = logIn();
		final CouponActivity coupons = open();
		// The lower-case code redeems the ZHE20 coupon, and its success card replaces the input
		// layout.
		final Coupon_AddActivity add = redeem(coupons, "zhe20");
		waitFor(() -> add.findViewById(R.id.addcoupon_successLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, add.findViewById(R.id.addcoupon_addLayout).getVisibility());
		assertEquals("20 % 下单立减 支持全场使用 2099年12月31日截止", card(add.findViewById(R.id.addcoupon_successLayout),
				R.id.addcoupon_priceTextView, R.id.addcoupon_percentTextView, R.id.addcoupon_conditionTextView,
				R.id.addcoupon_categoryTextView, R.id.addcoupon_stateTextView));
		add.finish();
		// The redeem screen ends with 100. Passing that back by hand makes CouponActivity reload
		// and hide its holder.
		assertEquals(100, shadowOf(add).getResultCode());

		shadowOf(coupons).receiveResult(add.getIntent(), 100, null);
		waitFor(() -> list(coupons).getAdapter().getCount() == 1);
		assertEquals(View.GONE, holder(coupons).getVisibility());
	}

	@Test
	public void aCodeRedeemedWhileChoosingShowsInTheChooser() throws Exception {
		user = logIn();
		// In choose mode, with a cart of two shirts, the list starts empty. A redeem whose result
		// is passed back then shows the new coupon in the chooser.
		Cart.setCart(CartClothes.getCartClothesFromJson(
				new JSONArray("[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":0}]")));
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("ischoose", true);
		final CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, choose).setup().get();
		waitFor(() -> holder(coupons).getVisibility() == View.VISIBLE);
		final Coupon_AddActivity add = redeem(coupons, "zhe20");
		waitFor(() -> add.findViewById(R.id.addcoupon_successLayout).getVisibility() == View.VISIBLE);
		add.finish();
		shadowOf(coupons).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		waitFor(() -> list(coupons).getAdapter().getCount() == 1);
		assertEquals(View.GONE, holder(coupons).getVisibility());
	}

	@Test
	public void theChooserOpensWithNoUserLoggedIn() throws Exception {
		// No logIn here: the chooser must still open, with an empty list.
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("ischoose", true);
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, choose).setup().get();
		assertEquals(0, list(coupons).getAdapter().getCount());
	}

	@Test
	public void unknownOrUsedCodesAreRefused() throws Exception {
		user = logIn();
		CouponActivity coupons = open("JIAN10");
		// NOPE is unknown and jian10 was already redeemed through open, so both get the error
		// toast, keep the input layout and finish without 100. The toast is reset so each round
		// waits for a fresh one.
		for (String code : new String[] {"NOPE", "jian10"}) {
			Coupon_AddActivity add = redeem(coupons, code);
			waitFor(() -> "您输入的代金券有误，请稍候再试！".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			assertEquals(View.VISIBLE, add.findViewById(R.id.addcoupon_addLayout).getVisibility());
			add.finish();
			assertTrue(shadowOf(add).getResultCode() != 100);
		}
		// The server still holds only the one JIAN10 coupon.
		assertEquals(1, call("/mycoupon/list?" + auth()).getJSONArray("data").length());
	}
}
