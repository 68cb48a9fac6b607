/*
 * Exercises the washing basket and its order page end to end against the test server. Carts,
 * addresses, coupons and points are seeded with direct calls; CartActivity is opened through
 * openCart; and each selector launched from the order page is answered by hand through answer.
 * Every line is seeded with price 0, yet the asserted texts show the prices the app applies: a
 * shirt costs 12, jeans cost 15, the curtain line has no price (an inquiry line), and orders under
 * 39 get a 10 fee unless an inquiry line is checked. Points and coupons come off before that fee
 * check. The cart is written back to the server when the screen pauses, which tests confirm by
 * polling /cart/list.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melririx.washer.activities.AlertActivity;
import com.melririx.washer.activities.CartActivity;
import com.melririx.washer.activities.ChooseClothActivity;
import com.melririx.washer.activities.CouponActivity;
import com.melririx.washer.activities.Selector_ConsigneeActivity;
import com.melririx.washer.activities.Selector_GetDateActivity;
import com.melririx.washer.activities.Selector_PaymentModeAcitivity;
import com.melririx.washer.activities.Selector_PlaceOrder_RemarkActivity;
import com.melririx.washer.activities.Selector_ScoreActivity;
import com.melririx.washer.activities.Selector_SendDateActivity;
import com.melririx.washer.activities.SuccessActivity;
import com.melririx.washer.data.DateData;
import com.melririx.washer.data.PaymentModeData;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.DateUtil;
import com.melririx.washer.tools.UserInfoSaver;
import com.melririx.washer.widget.MultiDirectionSlidingDrawer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

import antistatic.spinnerwheel.WheelVerticalView;
import paysdk.PaymentActivity;

public class CartTest extends ServerTestBase {

	/**
	 * Two shirts and one pair of jeans. The totals below show that this is 2×12 + 15 = 39, exactly
	 * the amount at which the fee stops.
	 */
	private static final String SHIRTS_JEANS = "[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":0},"
			+ "{\"cid\":202,\"name\":\"牛仔裤\",\"number\":1,\"price\":0}]";

	private UserInfo user;

	/**
	 * The payment mode is set through a static call. anOnlinePaymentGoesToPayWhichAnswersUnpaid
	 * picks index 2, so each test starts again from index 0 with a freshly logged-in user.
	 */
	@Before
	public void cashAndAUser() throws Exception {
		PaymentModeData.setChecked(0);
		user = logIn();
	}

	private String auth() {
		return "username=" + user.getUsername() + "&token=" + user.getUserToken();
	}

	/**
	 * Replaces the user's cart on the server, where clothes is a JSON array of lines. The app's
	 * own prices are applied once the cart is loaded.
	 */
	private void putCart(String clothes) throws Exception {
		call("/cart/submit?" + auth() + "&clothes=" + URLEncoder.encode(clothes, "UTF-8"));
	}

	/**
	 * Province, city and area are P, C and A, so the order page shows an address such as PCA甲路1号.
	 */
	private void addAddress(String name, boolean isDefault) throws Exception {
		call("/address/add?" + auth() + "&real_name=" + URLEncoder.encode(name, "UTF-8")
				+ "&province=P&city=C&area=A&address=" + URLEncoder.encode(name + "路1号", "UTF-8")
				+ "&phone=13900000000&set_default=" + isDefault);
	}

	/**
	 * Waits until the list has drawn the given number of rows. When rows are expected, it also
	 * waits for the holder to be hidden so that the loaded state is on screen, not the empty or
	 * failed one.
	 */
	private static ActivityController<CartActivity> openCart(final int lines) throws Exception {
		ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
		final CartActivity cart = controller.get();
		waitFor(() -> ((ListView) cart.findViewById(R.id.cart_ListView)).getChildCount() == lines
				&& (lines == 0 || cart.findViewById(R.id.holderview).getVisibility() == View.GONE));
		return controller;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View row(Activity cart, int i) {
		return ((ListView) cart.findViewById(R.id.cart_ListView)).getChildAt(i);
	}

	private static String rowText(Activity cart, int i, int id) {
		return ((TextView) row(cart, i).findViewById(id)).getText().toString();
	}

	/** Hands the selector's result back to the screen that started it. */
	private static void answer(Activity from, Activity selector) {
		// Lets queued main-thread work finish before the selector's result code and data are read
		// and handed to from.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(from).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(),
				shadowOf(selector).getResultIntent());
	}

	private static void confirmAlert(Activity from) {
		AlertActivity alert = started(from, AlertActivity.class);
		alert.findViewById(R.id.alert_confirmView).performClick();
		answer(from, alert);
	}

	private static void settle(CartActivity cart) {
		cart.findViewById(R.id.cart_summitButton).performClick();
	}

	/**
	 * Joins, in order: clothes, points discount, coupon discount, delivery fee and grand total, so
	 * a single string comparison checks the whole order summary.
	 */
	private static String totals(Activity cart) {
		return text(cart, R.id.cart_clothPriceTextView) + " " + text(cart, R.id.cart_scorePriceTextView) + " "
				+ text(cart, R.id.cart_couponPriceTextView) + " " + text(cart, R.id.cart_expressPriceTextView) + " "
				+ text(cart, R.id.cart_priceTextView1);
	}

	@Test
	public void theCartListsTheLinesAndCheckingOrCountingUpdatesTheTotals() throws Exception {
		putCart("[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":0},{\"cid\":303,\"name\":\"窗帘\",\"number\":1,\"price\":0},"
				+ "{\"cid\":202,\"name\":\"牛仔裤\",\"number\":1,\"price\":0}]");
		ActivityController<CartActivity> controller = openCart(3);
		CartActivity cart = controller.get();
		assertEquals("衬衫", rowText(cart, 0, R.id.cartitem_NameTextView));
		// Two shirts at 12 each show as ￥24.0. The curtain line has no price and shows 询价, and it
		// adds its one piece to the count but nothing to the total: 4 pieces, 39.
		assertEquals("￥24.0", rowText(cart, 0, R.id.cartitem_PriceTextView));
		assertEquals("询价", rowText(cart, 1, R.id.cartitem_PriceTextView));
		assertEquals("共4件衣物 总计：￥39", text(cart, R.id.cart_allCountTextView) + " " + text(cart, R.id.cart_priceTextView));

		// Unchecking the shirts leaves 2 pieces (curtain and jeans) and 15. The check-all box
		// follows and turns off. Clicking it afterwards checks every line again.
		row(cart, 0).findViewById(R.id.cartitem_CheckBox).performClick();
		assertEquals("共2件衣物 总计：￥15", text(cart, R.id.cart_allCountTextView) + " " + text(cart, R.id.cart_priceTextView));
		CheckBox all = (CheckBox) cart.findViewById(R.id.cart_checkAllCheckBox);
		assertFalse(all.isChecked());
		all.performClick();
		assertEquals("共4件衣物 总计：￥39", text(cart, R.id.cart_allCountTextView) + " " + text(cart, R.id.cart_priceTextView));

		// Turning the jeans wheel down two steps makes 3 pairs, so that line shows 3×15 = 45. The
		// basket becomes 24 + 45 = 69 over 2 + 1 + 3 = 6 pieces.
		ClothTest.scrollWheel((WheelVerticalView) row(cart, 2).findViewById(R.id.cartitem_SelectCountView), 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("￥45.0", rowText(cart, 2, R.id.cartitem_PriceTextView));
		assertEquals("共6件衣物 总计：￥69", text(cart, R.id.cart_allCountTextView) + " " + text(cart, R.id.cart_priceTextView));

		// Pausing the screen writes the cart back. The wait confirms the server now stores 3 for
		// the third line.
		controller.pause();
		waitFor(() -> call("/cart/list?" + auth()).getJSONArray("clothes").getJSONObject(2).getInt("number") == 3);
	}

	@Test
	public void aRefusedCartLoadShowsTheFailedStateWhoseButtonRetries() throws Exception {
		putCart(SHIRTS_JEANS);
		String token = user.getUserToken();
		// With a token the server rejects, the load fails with errno 1, and the holder shows the
		// failed state with a button. After the real token is restored, that button reloads both
		// lines.
		user.setUserToken("expired");
		final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		waitFor(() -> cart.findViewById(R.id.holder_Button).getVisibility() == View.VISIBLE);
		assertEquals("服务器出去约会了，\n稍后再来吧~", text(cart, R.id.holder_stateTextView));
		assertEquals("获取购物车信息失败！错误代码：1", ShadowToast.getTextOfLatestToast());
		user.setUserToken(token);
		cart.findViewById(R.id.holder_Button).performClick();
		waitFor(() -> ((ListView) cart.findViewById(R.id.cart_ListView)).getChildCount() == 2);
	}

	@Test
	public void aLongPressDeletesALineAndCleanEmptiesTheCartEachAfterConfirming() throws Exception {
		putCart(SHIRTS_JEANS);
		CartActivity cart = openCart(2).get();
		// The long press asks for confirmation by name. Closing the alert must leave both lines in
		// the session cart.
		row(cart, 0).findViewById(R.id.cartitem_Layout).performLongClick();
		AlertActivity alert = started(cart, AlertActivity.class);
		assertEquals("确定要删除衬衫吗？", text(alert, R.id.alert_msgView));
		alert.findViewById(R.id.alert_closeView).performClick();
		answer(cart, alert);
		assertEquals(2, Cart.getCart().size());

		row(cart, 0).findViewById(R.id.cartitem_Layout).performLongClick();
		confirmAlert(cart);
		assertEquals(1, Cart.getCart().size());
		assertEquals("牛仔裤", Cart.getCart().get(0).getCloth().getClothName());

		// Confirmed cleaning empties the cart and brings back the empty-basket holder. Its button
		// opens the clothes chooser and finishes the cart screen.
		cart.findViewById(R.id.cart_cleanView).performClick();
		confirmAlert(cart);
		assertEquals(0, Cart.getCart().size());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.holderview).getVisibility());
		assertEquals("洗衣篮还是空的，\n赶快把脏衣物放进来吧~", text(cart, R.id.holder_stateTextView));
		assertEquals("立即下单", text(cart, R.id.holder_Button));
		cart.findViewById(R.id.holder_Button).performClick();
		started(cart, ChooseClothActivity.class);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void settleOpensTheOrderPageWithTheDefaultAddressAndTheDeliveryFeeBelow39() throws Exception {
		addAddress("甲", false);
		// The second address is the default, and the order page must pick it, not the first one
		// added.
		addAddress("乙", true);
		putCart("[{\"cid\":101,\"name\":\"衬衫\",\"number\":1,\"price\":0},{\"cid\":303,\"name\":\"窗帘\",\"number\":1,\"price\":0}]");
		user.setScore(""); // an empty score string counts as no points
		final CartActivity cart = openCart(2).get();
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) cart.findViewById(R.id.cart_slider);
		// All lines start checked, so this click unchecks them. Settling with nothing checked only
		// shows a toast, and the drawer stays closed.
		cart.findViewById(R.id.cart_checkAllCheckBox).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settle(cart);
		assertEquals("请选择要洗的衣物！", ShadowToast.getTextOfLatestToast());
		assertFalse(drawer.isOpened());

		row(cart, 0).findViewById(R.id.cartitem_CheckBox).performClick();
		settle(cart);
		assertTrue(drawer.isOpened());
		waitFor(() -> text(cart, R.id.cart_consigneeNameTextView).equals("乙"));
		assertEquals("PCA乙路1号", text(cart, R.id.cart_consigneeAddressTextView));
		// Only the shirt is checked: 12, with no points and no coupon. 12 is under 39, so the fee
		// of 10 applies and the total is 22.
		assertEquals("￥12 ￥0 ￥0 ￥10 总计：￥22", totals(cart));

		// An inquiry line waives the fee.
		cart.findViewById(R.id.cart_poBackView).performClick();
		assertFalse(drawer.isOpened());
		// Checking the curtain inquiry line as well leaves the clothes at 12 but drops the fee to
		// 0.
		row(cart, 1).findViewById(R.id.cartitem_CheckBox).performClick();
		settle(cart);
		assertEquals("￥12 ￥0 ￥0 ￥0 总计：￥12", totals(cart));
	}

	@Test
	public void theOrderPageSelectorsReturnTheirChoices() throws Exception {
		addAddress("甲", true);
		addAddress("乙", false);
		putCart(SHIRTS_JEANS);
		final CartActivity cart = openCart(2).get();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Immediate pickup is shown only when DateData allows it at the current time. Otherwise
		// the default pickup day and slot are shown, so the expected text is chosen the same way.
		String slot = DateData.getDateData()[DateData.getDefaultDateIntervalIndex()];
		Date pickup = DateUtil.getDefaultGetClothDate();
		assertEquals(DateData.getDateCanImmediate() ? "立即取" : day.format(pickup) + " " + slot,
				text(cart, R.id.cart_getDateTextView));
		settle(cart);
		waitFor(() -> text(cart, R.id.cart_consigneeNameTextView).equals("甲"));

		cart.findViewById(R.id.cart_SelectAddressLayout).performClick();
		Selector_ConsigneeActivity consignees = started(cart, Selector_ConsigneeActivity.class);
		final ListView list = (ListView) consignees.findViewById(R.id.addressSelector_ListView);
		waitFor(() -> list.getChildCount() == 2);
		// The default address 甲 is pre-checked in the selector. Clicking row 1 picks 乙, and the
		// order page shows 乙's name and address.
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.addressItem_CheckBox)).isChecked());
		list.performItemClick(list.getChildAt(1), 1, 1);
		answer(cart, consignees);
		assertEquals("乙 PCA乙路1号", text(cart, R.id.cart_consigneeNameTextView) + " "
				+ text(cart, R.id.cart_consigneeAddressTextView));

		cart.findViewById(R.id.cart_SelectPaymentModeLayout).performClick();
		Selector_PaymentModeAcitivity payments = started(cart, Selector_PaymentModeAcitivity.class);
		ListView modes = (ListView) payments.findViewById(R.id.payment_listView);
		// Row 3 of the payment list is the mode shown afterwards as 百度钱包支付. The choice only takes
		// effect on confirm.
		modes.getChildAt(3).performClick();
		payments.findViewById(R.id.payment_ConfirmLayout).performClick();
		answer(cart, payments);
		assertEquals("百度钱包支付", text(cart, R.id.cart_PaymentModeTextView));

		cart.findViewById(R.id.cart_SelectGetDateLayout).performClick();
		Selector_GetDateActivity getDate = started(cart, Selector_GetDateActivity.class);
		// Switching to a booked pickup replaces the immediate label with the default pickup day
		// and slot.
		getDate.findViewById(R.id.getdate_subscibeCheckBox).performClick();
		getDate.findViewById(R.id.date_ConfirmLayout).performClick();
		answer(cart, getDate);
		assertEquals(day.format(pickup) + " " + slot, text(cart, R.id.cart_getDateTextView));

		cart.findViewById(R.id.cart_SelectSeedDateLayout).performClick();
		Selector_SendDateActivity sendDate = started(cart, Selector_SendDateActivity.class);
		// Three steps down the send-time wheel give the 18:00-20:00 slot on the default send day
		// that follows the pickup.
		ClothTest.scrollWheel((WheelVerticalView) sendDate.findViewById(R.id.date_SelectTimeView), 3);
		sendDate.findViewById(R.id.date_ConfirmLayout).performClick();
		answer(cart, sendDate);
		assertEquals(day.format(DateUtil.getDefaultSendClothDate(pickup)) + " 18:00-20:00",
				text(cart, R.id.cart_seedDateTextView));

		cart.findViewById(R.id.cart_commentEditText).performClick();
		Selector_PlaceOrder_RemarkActivity remark = started(cart, Selector_PlaceOrder_RemarkActivity.class);
		// Confirming the remark with nothing chosen is refused with a toast. Picking row 1 then
		// fills the comment field with that preset text.
		remark.findViewById(R.id.remark_ConfirmLayout).performClick();
		assertEquals("请选择或输入备注内容！", ShadowToast.getTextOfLatestToast());
		((ListView) remark.findViewById(R.id.remark_listView)).getChildAt(1).performClick();
		remark.findViewById(R.id.remark_ConfirmLayout).performClick();
		answer(cart, remark);
		assertEquals("当姨妈来敲门", ((EditText) cart.findViewById(R.id.cart_commentEditText)).getText().toString());

		// The user has no points, so the points box refuses with a toast and stays unchecked.
		cart.findViewById(R.id.cart_useScoreCheckbox).performClick();
		assertEquals("您没有可用的积分！", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) cart.findViewById(R.id.cart_useScoreCheckbox)).isChecked());
	}

	/** Immediate pickup ends at 15:00 while the picker is open: confirming asks for a date instead. */
	@Test
	public void confirmingImmediatePickupAfterItEndedKeepsThePickerOpen() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Sets the local time to 10:00 while the picker is built, so immediate pickup is
			// offered and checked. At 16:00 it is no longer offered, and confirming switches to
			// booking with the date wheels enabled.
			localHour(10);
			Selector_GetDateActivity getDate = Robolectric.buildActivity(Selector_GetDateActivity.class).setup().get();
			CheckBox now = (CheckBox) getDate.findViewById(R.id.getdate_atOnceCheckBox);
			assertTrue(now.isChecked());
			localHour(16);
			getDate.findViewById(R.id.date_ConfirmLayout).performClick();
			assertFalse(getDate.isFinishing());
			assertFalse(now.isChecked());
			assertTrue(((CheckBox) getDate.findViewById(R.id.getdate_subscibeCheckBox)).isChecked());
			assertTrue(getDate.findViewById(R.id.date_SelectDayView).isEnabled());
		} finally {
			// The default time zone is process-wide, so it is restored even when an assertion
			// fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void inTheEveningNoSlotOfTheSameDayIsAccepted() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// At 19:00, today's slot at wheel position 3 must be refused with a toast, and the picker
		// must stay open.
		localHour(19);
		try {
			Selector_GetDateActivity getDate = Robolectric.buildActivity(Selector_GetDateActivity.class).setup().get();
			Calendar today = Calendar.getInstance();
			((WheelVerticalView) getDate.findViewById(R.id.date_SelectMonthView)).setCurrentItem(today.get(Calendar.MONTH));
			((WheelVerticalView) getDate.findViewById(R.id.date_SelectDayView)).setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
			((WheelVerticalView) getDate.findViewById(R.id.date_SelectTimeView)).setCurrentItem(3);
			getDate.findViewById(R.id.date_ConfirmLayout).performClick();
			assertEquals("取衣时间不在范围内！", ShadowToast.getTextOfLatestToast());
			assertFalse(getDate.isFinishing());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Moves the default time zone so that the local clock reads the given hour. */
	private static void localHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: if UTC reads 3 and hour is 10, then (10 − 3 + 24) % 24 = 7 and the zone is
		// GMT+7:00. Adding 24 keeps the offset non-negative when hour is below the UTC hour.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (hour - utcHour + 24) % 24 + ":00"));
	}

	@Test
	public void pointsAndACouponLowerTheTotalAndTheOrderIsPlaced() throws Exception {
		call("/control/give_score?username=" + user.getUsername() + "&score=500");
		// The score is granted on the server, so the app's stored user info is reloaded until
		// LoginedUser shows 500.
		UserInfoSaver.GetUserInfo(RuntimeEnvironment.getApplication());
		waitFor(() -> "500".equals(LoginedUser.userInfo.getScore()));
		call("/mycoupon/add?" + auth() + "&code=ZHE20");
		// Two coupon codes are added, but the coupon list later offers only one of them for this
		// cart.
		call("/mycoupon/add?" + auth() + "&code=JIAN10");
		addAddress("甲", true);
		putCart(SHIRTS_JEANS);
		ActivityController<CartActivity> controller = openCart(2);
		final CartActivity cart = controller.get();
		settle(cart);
		waitFor(() -> text(cart, R.id.cart_consigneeNameTextView).equals("甲"));
		assertEquals("￥39 ￥0 ￥0 ￥0 总计：￥39", totals(cart));

		cart.findViewById(R.id.cart_useScoreCheckbox).performClick();
		Selector_ScoreActivity score = started(cart, Selector_ScoreActivity.class);
		assertEquals("500", text(score, R.id.score_scoreEditText));
		score.findViewById(R.id.score_ConfirmLayout).performClick();
		answer(cart, score);
		assertEquals("使用500积分抵扣5元", text(cart, R.id.cart_scoreTextView));
		// 500 points take off 5, which brings the goods to 39 − 5 = 34. That is under 39, so the
		// 10 fee returns: 34 + 10 = 44.
		assertEquals("￥39 ￥5 ￥0 ￥10 总计：￥44", totals(cart));

		cart.findViewById(R.id.cart_useCouponCheckbox).performClick();
		CouponActivity coupons = started(cart, CouponActivity.class);
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_ListView);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.couponitem_rootView).performClick();
		coupons.findViewById(R.id.confirmView).performClick();
		answer(cart, coupons);
		assertEquals("使用优惠券减7.8元", text(cart, R.id.cart_couponTextView));
		// The chosen coupon takes 7.8 more: 39 − 5 − 7.8 + 10 = 36.2. This is also the total the
		// server stores on the placed order.
		assertEquals("￥39 ￥5 ￥7.8 ￥10 总计：￥36.2", totals(cart));

		// The server refuses points the user no longer has; the lines stay.
		call("/control/give_score?username=" + user.getUsername() + "&score=-500");
		cart.findViewById(R.id.cart_placeOrderView).performClick();
		// Because the total after discounts is under 39, placing the order first shows the fee
		// dialog, which must be accepted each time.
		placeDespiteTheFee();
		waitFor(() -> "提交订单失败！错误代码：3".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Cart.getCart().size());

		call("/control/give_score?username=" + user.getUsername() + "&score=500");
		cart.findViewById(R.id.cart_placeOrderView).performClick();
		placeDespiteTheFee();
		waitFor(() -> "提交订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, Cart.getCart().size());
		// A placed order empties the session cart and sets the local score to the 0 that is left
		// after the 500 points were spent.
		assertEquals("0", LoginedUser.userInfo.getScore());
		JSONObject order = call("/bill/list?" + auth() + "&pn=1").getJSONArray("data").getJSONObject(0);
		assertEquals("甲", order.getString("real_name"));
		assertEquals(36.2, order.getDouble("total"), 0.001);
		controller.pause();
		waitFor(() -> call("/cart/list?" + auth()).getJSONArray("clothes").length() == 0);

		// Snapshot of the threads alive now, so that only Timer threads the success screen starts
		// are waited on.
		final Set<Thread> running = Thread.getAllStackTraces().keySet();
		ActivityController<SuccessActivity> success = Robolectric.buildActivity(SuccessActivity.class,
				shadowOf(cart).getNextStartedActivity()).setup();
		assertTrue(cart.isFinishing());
		waitFor(() -> success.get().isFinishing());
		// once the screen is gone its countdown thread ends
		success.destroy();
		// java.util.Timer threads are named Timer- followed by a number. The wait ends when none
		// started after the snapshot is still alive.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !running.contains(t)));
	}

	private static void placeDespiteTheFee() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirms that the dialog is the fee warning before pressing its positive button to place
		// the order anyway.
		assertEquals("亲，满39才包邮，不满就要加10元取送费哦!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void anOnlinePaymentGoesToPayWhichAnswersUnpaid() throws Exception {
		// Payment mode 2 is the online mode whose charge names the alipay channel.
		PaymentModeData.setChecked(2);
		putCart("[{\"cid\":202,\"name\":\"牛仔裤\",\"number\":3,\"price\":0}]");
		// Three pairs of jeans cost 45, which is at least 39, so no fee dialog comes between the
		// click and the order.
		final CartActivity cart = openCart(1).get();
		settle(cart);
		cart.findViewById(R.id.cart_placeOrderView).performClick();
		// With no address on the server the order page has no consignee, so placing is refused
		// with a toast.
		assertEquals("请选择收货人信息！", ShadowToast.getTextOfLatestToast());

		addAddress("甲", false);
		// Going back and settling again reloads the addresses, so the one just added is picked up.
		cart.findViewById(R.id.cart_poBackView).performClick();
		settle(cart);
		waitFor(() -> text(cart, R.id.cart_consigneeNameTextView).equals("甲"));
		cart.findViewById(R.id.cart_placeOrderView).performClick();
		// The order is placed, the session cart is emptied, and the payment screen is started with
		// a charge for the chosen channel.
		waitFor(() -> Cart.getCart().size() == 0);
		PaymentActivity pay = started(cart, PaymentActivity.class);
		assertEquals("alipay", new JSONObject(pay.getIntent().getStringExtra("charge")).getString("channel"));
		// Handing back the payment screen's result reports the payment as not done. The app still
		// moves on to the success screen, and the server keeps alipay as the order's payment mode.
		answer(cart, pay);
		assertEquals("支付出现问题，请稍候在订单详情继续支付！", ShadowToast.getTextOfLatestToast());
		started(cart, SuccessActivity.class);
		assertEquals("alipay", call("/bill/list?" + auth() + "&pn=1").getJSONArray("data").getJSONObject(0)
				.getJSONObject("ext").getString("payment"));
	}
}
