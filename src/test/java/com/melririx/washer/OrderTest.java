/*
 * Checks the order screens against the test server: the paged order list with its expandable
 * progress, the order detail and its cloth list, cancelling, feedback and online payment. order
 * places bills straight through the server, adding a default address and fixed pickup and return
 * windows, and status moves an order along through a control endpoint. Screens are then opened the
 * way a user taps through them. Results between activities are passed back by hand with
 * receiveResult, and result code 100 is what makes a parent screen reload. Pointing washer.server
 * at an unreachable port forces failures mid-flow.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melririx.washer.activities.AlertActivity;
import com.melririx.washer.activities.ChooseClothActivity;
import com.melririx.washer.activities.IndexActivity;
import com.melririx.washer.activities.OrderActivity;
import com.melririx.washer.activities.OrderDetailActivity;
import com.melririx.washer.activities.OrderDetail_ClothDetailActivity;
import com.melririx.washer.activities.OrderFeedBackActivity;
import com.melririx.washer.models.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import paysdk.Billing;
import paysdk.PaymentActivity;

public class OrderTest extends ServerTestBase {

	/**
	 * Two shirts at 12 and one pair of jeans at 15: three clothes costing 2×12 + 1×15 = 39, the
	 * amount later marked paid.
	 */
	private static final String SHIRTS_AND_JEANS = "[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":12},"
			+ "{\"cid\":202,\"name\":\"牛仔裤\",\"number\":1,\"price\":15}]";

	private UserInfo user;

	private String auth() {
		return "username=" + user.getUsername() + "&token=" + user.getUserToken();
	}

	/** Places an order for the logged-in user straight through the server; returns its bid. */
	private int order(String payment) throws Exception {
		return order(payment, SHIRTS_AND_JEANS);
	}

	/**
	 * Every call adds another address marked default, then submits against it with no points or
	 * coupon (score=0, mcid=0) and the given payment code. The returned bid is the number shown in
	 * the list.
	 */
	private int order(String payment, String clothes) throws Exception {
		int aid = call("/address/add?" + auth() + "&real_name=" + enc("张三") + "&province=" + enc("北京")
				+ "&city=" + enc("北京市") + "&area=" + enc("海淀区") + "&address=" + enc("中关村大街1号")
				+ "&phone=13900000000&set_default=true").getInt("aid");
		return call("/bill/submit?" + auth() + "&get_time_0=" + enc("2030-05-01 09:00:00")
				+ "&get_time_1=" + enc("2030-05-01 12:00:00") + "&return_time_0=" + enc("2030-05-05 13:00:00")
				+ "&return_time_1=" + enc("2030-05-05 15:30:00") + "&aid=" + aid + "&score=0&mcid=0"
				+ "&immediate=false&payment=" + payment + "&comment=&clothes=" + enc(clothes)).getInt("bid");
	}

	/**
	 * Moves an order to the given status on the server directly, bypassing the app.
	 */
	private static void status(int bid, int status) throws Exception {
		call("/control/set_status?bid=" + bid + "&status=" + status);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the order list from Index, as the user does, and waits for the first page. */
	private OrderActivity openOrders() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index_order).performClick();
		OrderActivity orders = started(index, OrderActivity.class);
		waitFor(() -> orders.findViewById(R.id.holderView).getVisibility() == View.GONE
				|| text(orders, R.id.holder_stateTextView).startsWith("还没有"));
		return orders;
	}

	private static ListView list(OrderActivity orders) {
		ListView list = (ListView) orders.findViewById(R.id.express_ExpandableListView);
		// Idling first lets pending adapter updates and layout run, so children read afterwards
		// match the data.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static View row(ListView list, int position) {
		// getChildAt counts from the first visible row, hence the shift. A row scrolled out of
		// view gives null, so callers scroll with setSelection first.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listShowsOrdersPageByPageOrThePromptToPlaceOne() throws Exception {
		user = logIn();
		OrderActivity empty = openOrders();
		assertEquals("还没有下订单呢，\n赶快去选衣物吧~", text(empty, R.id.holder_stateTextView));
		// The empty holder's button leads to ChooseClothActivity.
		empty.findViewById(R.id.holder_Button).performClick();
		assertEquals(ChooseClothActivity.class.getName(),
				shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		// Eleven orders with consecutive bids. The first page holds ten rows, newest first, so the
		// top row is first + 10, and the oldest, at status 60, is left for the second page.
		int first = order("cash");
		for (int i = 0; i < 10; i++)
			order("cash");
		status(first, 60);
		OrderActivity orders = openOrders();
		ListView list = list(orders);
		assertEquals(10, list.getAdapter().getCount());
		View top = row(list, 0);
		assertEquals("" + (first + 10), text(top, R.id.orderitem_codeTextView));
		// The summary joins the cloth names and sums their numbers: 2 + 1 = 3.
		assertEquals("衬衫、牛仔裤   共3件", text(top, R.id.orderitem_clothInfoTextView));
		assertEquals("已下单", text(top, R.id.orderitem_stateTextView));

		// scrolled to the end, the next page is added (asked again after it failed); the last page asks for no more
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// The listener is called directly with the idle state while the last row is selected; this
		// is what asks for the next page.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		System.setProperty("washer.server", "http://127.0.0.1:1");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "加载不到数据啦！".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("washer.server", server.url());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 11);
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单完成", text(row(list, 10), R.id.orderitem_stateTextView));
		// After the last page, another idle scroll at the end leaves the loading footer hidden.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, orders.findViewById(R.id.express_loadingView).getVisibility());
	}

	/**
	 * Checkbox and time views of the seven progress steps, in the order a row lists them.
	 */
	private static final int[] STEP_BOXES = {R.id.orderitem_progressCheckBox1, R.id.orderitem_progressCheckBox2,
			R.id.orderitem_progressCheckBox3, R.id.orderitem_progressCheckBox4, R.id.orderitem_progressCheckBox5,
			R.id.orderitem_progressCheckBox6, R.id.orderitem_progressCheckBox7};
	private static final int[] STEP_TIMES = {R.id.orderitem_state1TextView, R.id.orderitem_state2TextView,
			R.id.orderitem_state3TextView, R.id.orderitem_state4TextView, R.id.orderitem_state5TextView,
			R.id.orderitem_state6TextView, R.id.orderitem_state7TextView};

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingATitleRowExpandsTheProgressWithTheTimeOfEachStatusReached() throws Exception {
		user = logIn();
		int washing = order("cash");
		// Status 10, 25 and 30 are set in turn. The second order is cancelled with -10 and, being
		// newer, sits at row 0.
		status(washing, 10);
		status(washing, 25);
		status(washing, 30);
		status(order("cash"), -10);
		OrderActivity orders = openOrders();
		ListView list = list(orders);

		// the first row opens by itself: a cancelled order shows its own step and time
		View cancelled = row(list, 0);
		assertEquals(View.VISIBLE, cancelled.findViewById(R.id.express_progresslayout).getVisibility());
		assertEquals("  订单取消", text(cancelled, R.id.orderitem_progressCheckBox1));
		assertTrue(((CheckBox) cancelled.findViewById(R.id.orderitem_progressCheckBox1)).isChecked());

		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		View row = row(list, 1);
		assertEquals(View.GONE, row.findViewById(R.id.express_progresslayout).getVisibility());
		row.findViewById(R.id.express_titleLayout).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.express_progresslayout).getVisibility());
		assertEquals("  已下单", text(row, R.id.orderitem_progressCheckBox1));
		String reached = "";
		// Only step 4 (the current one) is checked and steps 0 to 4 are enabled. Each step adds T
		// when it shows a time and - when it does not.
		for (int s = 0; s < 7; s++) {
			CheckBox box = (CheckBox) row.findViewById(STEP_BOXES[s]);
			assertEquals("step " + s, s == 4, box.isChecked());
			assertEquals("step " + s, s <= 4, box.isEnabled());
			reached += text(row, STEP_TIMES[s]).isEmpty() ? "-" : "T";
		}
		// 已下单, 确认订单, 取衣中 and 洗涤中 were reached, 物流确认中 was skipped
		assertEquals("TT-TT--", reached);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.orderitem_progressBar);
		// The bar reports 65 for this order.
		assertEquals(65, bar.getProgress());
		// the bar fills from the top, beside the steps listed first
		bar.measure(View.MeasureSpec.makeMeasureSpec(6, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		// A 6x200 bar is drawn into a bitmap. With 65% of 200 = 130 pixels filled, y 10 and y 120
		// share the fill colour while y 190 does not.
		bar.layout(0, 0, 6, 200);
		Bitmap drawn = Bitmap.createBitmap(6, 200, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(drawn));
		assertEquals(drawn.getPixel(3, 10), drawn.getPixel(3, 120));
		assertNotEquals(drawn.getPixel(3, 10), drawn.getPixel(3, 190));

		// A second tap on the title collapses the progress again.
		row.findViewById(R.id.express_titleLayout).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.express_progresslayout).getVisibility());
	}

	/** Opens the detail of an order in the list through its row's detail button. */
	private OrderDetailActivity openDetail(OrderActivity orders, int position) {
		ListView list = list(orders);
		// The row is scrolled into view so row() finds a child; express_arrow is its detail
		// button.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		row(list, position).findViewById(R.id.express_arrow).performClick();
		return started(orders, OrderDetailActivity.class);
	}

	private static OrderDetail_ClothDetailActivity openCloths(OrderDetailActivity detail) {
		detail.findViewById(R.id.orderDetail_toClothDetailView).performClick();
		return started(detail, OrderDetail_ClothDetailActivity.class);
	}

	@Test
	public void detailShowsTheOrderAndItsClothListWithTotals() throws Exception {
		user = logIn();
		// Two shirts at 12 and one curtain at 0 give a total of 24.0 over 3 clothes. The cash
		// payment hides the pay layout, and the empty comment shows as 无.
		int bid = order("cash", "[{\"cid\":101,\"name\":\"衬衫\",\"number\":2,\"price\":12},"
				+ "{\"cid\":303,\"name\":\"窗帘\",\"number\":1,\"price\":0}]");
		OrderDetailActivity detail = openDetail(openOrders(), 0);
		assertEquals("" + bid, text(detail, R.id.orderDetail_orderCodeTextView));
		assertEquals("已下单", text(detail, R.id.orderDetail_orderStatuTextView));
		assertEquals("￥24.0", text(detail, R.id.orderDetail_orderTotalTextView));
		assertEquals("张三", text(detail, R.id.orderDetail_consigneeNameTextView));
		assertEquals("北京北京市海淀区中关村大街1号", text(detail, R.id.orderDetail_orderConsigneeAddressTextView));
		// Each window shows the date once, then start and end times with the seconds dropped.
		assertEquals("2030-05-01 09:00-12:00", text(detail, R.id.orderDetail_orderGetTimeTextView));
		assertEquals("2030-05-05 13:00-15:30", text(detail, R.id.orderDetail_orderRetureTimeTextView));
		assertEquals("上门收取", text(detail, R.id.orderDetail_orderPaymentTextView));
		assertEquals("无", text(detail, R.id.orderDetail_orderCommentTextView));
		assertEquals("3", text(detail, R.id.orderDetail_allCountTextView));
		assertEquals(View.GONE, detail.findViewById(R.id.orderDetail_PayLayout).getVisibility());

		OrderDetail_ClothDetailActivity cloths = openCloths(detail);
		ListView list = (ListView) cloths.findViewById(R.id.cloth_ListView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("衬衫", text(list.getChildAt(0), R.id.odli_nameTextView));
		assertEquals("￥12.0", text(list.getChildAt(0), R.id.odli_priceTextView));
		assertEquals("2", text(list.getChildAt(0), R.id.odli_countTextView));
		// Price 0 shows the inquiry text rather than an amount.
		assertEquals("询价", text(list.getChildAt(1), R.id.odli_priceTextView));
		assertEquals("共3件衣物", text(cloths, R.id.allCountTextView));
		assertEquals("总计：24.0元", text(cloths, R.id.allPriceTextView));
	}

	/** Taps cancel and confirms it in AlertActivity. */
	private static void cancel(OrderDetail_ClothDetailActivity cloths) throws Exception {
		// The toast is reset so the wait below sees only this cancel's answer. Result 101 from
		// AlertActivity stands for the confirmed dialog.
		ShadowToast.reset();
		cloths.findViewById(R.id.cancleOrder).performClick();
		Intent alert = shadowOf(cloths).getNextStartedActivityForResult().intent;
		assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
		shadowOf(cloths).receiveResult(alert, 101, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void cancelWhilePlacedOrConfirmedSetsMinusTenAndReloadsTheList() throws Exception {
		user = logIn();
		int placed = order("cash");
		status(order("cash"), 25);
		OrderActivity orders = openOrders();
		// Row 0 is the newer order at status 25, and its cloth screen hides the cancel button.
		assertEquals(View.GONE, openCloths(openDetail(orders, 0)).findViewById(R.id.cancleOrder).getVisibility());

		OrderDetailActivity detail = openDetail(orders, 1);
		OrderDetail_ClothDetailActivity cloths = openCloths(detail);
		// The status changes on the server after the screen opened, so the cancel is refused at 30
		// and accepted once it is back at 20.
		status(placed, 30);
		cancel(cloths);
		assertEquals("取消订单失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(cloths.isFinishing());

		status(placed, 20);
		cancel(cloths);
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(cloths.isFinishing());
		assertEquals(100, shadowOf(cloths).getResultCode());

		// Result 100 makes the detail show the cancelled status and return 100 itself when backed
		// out. The list then shows its holder, reloads, and marks the order cancelled.
		shadowOf(detail).receiveResult(new Intent(detail, OrderDetail_ClothDetailActivity.class), 100, null);
		assertEquals("用户取消", text(detail, R.id.orderDetail_orderStatuTextView));
		detail.findViewById(R.id.backview).performClick();
		assertEquals(100, shadowOf(detail).getResultCode());
		shadowOf(orders).receiveResult(new Intent(orders, OrderDetailActivity.class), 100, null);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.holderView).getVisibility());
		waitFor(() -> orders.findViewById(R.id.holderView).getVisibility() == View.GONE);
		ListView list = list(orders);
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单取消", text(row(list, 1), R.id.orderitem_stateTextView));
	}

	private static void submit(OrderFeedBackActivity feedback, String content) throws Exception {
		ShadowToast.reset();
		((EditText) feedback.findViewById(R.id.orderfeed_feedEditText)).setText(content);
		feedback.findViewById(R.id.orderfeed_summitButton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void feedbackAtStatusFiftyRatesTheOrderAndCompletesIt() throws Exception {
		user = logIn();
		int bid = order("cash");
		status(bid, 50);
		OrderActivity orders = openOrders();
		View row = row(list(orders), 0);
		// At status 50 the state text is empty and the row shows the feedback button instead.
		assertEquals("", text(row, R.id.orderitem_stateTextView));
		row.findViewById(R.id.orderitem_feedButton).performClick();
		OrderFeedBackActivity feedback = started(orders, OrderFeedBackActivity.class);

		submit(feedback, "");
		assertEquals("写点评价吧！", ShadowToast.getTextOfLatestToast());
		submit(feedback, "洗得很好");
		assertEquals("评论字数应在5个到200个之间！", ShadowToast.getTextOfLatestToast());
		// The third rating's checkbox becomes checked, and the stored rate later reads 3.
		feedback.findViewById(R.id.orderfeed_feed3).performClick();
		assertTrue(((CheckBox) feedback.findViewById(R.id.orderfeed_cb3)).isChecked());
		// At status 60 the server refuses with error code 3 and the screen stays open. Back at 50,
		// the feedback is stored and the order moves to 60.
		status(bid, 60);
		submit(feedback, "洗得很干净！");
		assertEquals("提交错误！错误代码：3", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		status(bid, 50);
		submit(feedback, "洗得很干净！");
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(feedback).getResultCode());
		JSONObject order = call("/bill/info?" + auth() + "&bid=" + bid).getJSONObject("data");
		assertEquals(60, order.getInt("status"));
		assertEquals(3, order.getJSONObject("ext").getJSONObject("feedback").getInt("rate"));

		// Passing 100 back reloads the list; the completed order loses its feedback button.
		shadowOf(orders).receiveResult(new Intent(orders, OrderFeedBackActivity.class), 100, null);
		waitFor(() -> orders.findViewById(R.id.holderView).getVisibility() == View.GONE);
		row = row(list(orders), 0);
		assertEquals("订单完成", text(row, R.id.orderitem_stateTextView));
		assertEquals(View.GONE, row.findViewById(R.id.orderitem_feedButton).getVisibility());
	}

	/** Taps pay and runs the payment stand-in's screen; returns its result for the detail screen. */
	private static Intent pay(OrderDetailActivity detail) {
		detail.findViewById(R.id.orderDetail_PayButton).performClick();
		// Pay starts PaymentActivity with request code 1. Building it from that intent finishes it
		// with RESULT_OK and a result intent carrying pay_result.
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		return shadowOf(payment).getResultIntent();
	}

	@Test
	public void onlinePaymentHandsTheChargeToPayAndRefetchesTheOrder() throws Exception {
		user = logIn();
		int bid = order("alipay");
		OrderDetailActivity detail = openDetail(openOrders(), 0);
		waitFor(() -> detail.findViewById(R.id.orderDetail_PayLayout).getVisibility() == View.VISIBLE);
		assertEquals("支付宝支付", text(detail, R.id.orderDetail_orderPaymentTextView));

		// pay_result comes back as fail, but the server is then told the order is paid 39. After
		// the error toast, the detail refetches the order and hides the pay layout.
		Intent unpaid = pay(detail);
		assertEquals("fail", unpaid.getStringExtra("pay_result"));
		call("/control/set_paid?bid=" + bid + "&paid=39");
		shadowOf(detail).receiveResult(new Intent(detail, PaymentActivity.class), Activity.RESULT_OK, unpaid);
		assertEquals("支付出现问题！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> detail.findViewById(R.id.orderDetail_PayLayout).getVisibility() == View.GONE);

		// a paid order is cancelled with a refund notice
		OrderDetail_ClothDetailActivity cloths = openCloths(detail);
		cloths.findViewById(R.id.cancleOrder).performClick();
		// Confirming the cancel of a paid order opens a second AlertActivity with request code 1
		// for the refund notice. Dismissing that notice completes the cancel with 100.
		shadowOf(cloths).receiveResult(shadowOf(cloths).getNextStartedActivityForResult().intent, 101, null);
		waitFor(() -> shadowOf(cloths).peekNextStartedActivityForResult().requestCode == 1);
		IntentForResult refund = shadowOf(cloths).getNextStartedActivityForResult();
		AlertActivity notice = Robolectric.buildActivity(AlertActivity.class, refund.intent).setup().get();
		assertEquals("您支付的费用将在15个工作日退款到您的付款账户。", text(notice, R.id.alert_msgView));
		shadowOf(cloths).receiveResult(refund.intent, Activity.RESULT_CANCELED, null);
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(cloths).getResultCode());

		// only a test makes the billing stand-in answer paid
		order("bfb");
		OrderDetailActivity other = openDetail(openOrders(), 0);
		waitFor(() -> other.findViewById(R.id.orderDetail_PayLayout).getVisibility() == View.VISIBLE);
		// Cleared in finally so later tests get the unpaid answer even if pay fails.
		Billing.setAnswerPaidForTest(true);
		try {
			shadowOf(other).receiveResult(new Intent(other, PaymentActivity.class), Activity.RESULT_OK, pay(other));
		} finally {
			Billing.setAnswerPaidForTest(false);
		}
		// A paid answer toasts success and hides the pay layout, and backing out returns 100 so
		// the list reloads.
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, other.findViewById(R.id.orderDetail_PayLayout).getVisibility());
		other.findViewById(R.id.backview).performClick();
		assertEquals(100, shadowOf(other).getResultCode());
	}
}
