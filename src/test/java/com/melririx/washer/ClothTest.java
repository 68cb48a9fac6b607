/*
 * Drives the cloth-choosing screens under Robolectric against the test server from ServerTestBase.
 * It covers the splash loading categories, the category and cloth grids, the load-failure holder
 * with its retry, the one-time guide, the cloth detail with sub-items and count wheel, and
 * dropping cells on the cart bar. Setting the washer.server property to an unreachable local port
 * forces network failures, and setting it back to server.url() recovers. Static state (the
 * category list, the adapter's cell size and the first-run flags) is reset before each test. idle
 * advances the main looper so posted and delayed work runs without real waiting.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melririx.washer.activities.CartActivity;
import com.melririx.washer.activities.ChooseClothActivity;
import com.melririx.washer.activities.ChooseClothGuideActivity;
import com.melririx.washer.activities.ClothDetailActivity;
import com.melririx.washer.activities.IndexActivity;
import com.melririx.washer.activities.LoginActivity;
import com.melririx.washer.activities.WelcomeActivity;
import com.melririx.washer.adapters.ClothAdapter;
import com.melririx.washer.data.CategoryClothData;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.tools.CheckIsFirstRun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import antistatic.spinnerwheel.WheelVerticalView;

public class ClothTest extends ServerTestBase {

	/** As in a new process: no categories and the cloth cell size not known yet. */
	@Before
	public void freshProcess() {
		// The category list is static and outlives a test in the same JVM. Without clearing it,
		// the grids would start from the previous test's categories, and the splash test's wait
		// for three entries could pass before anything loaded.
		CategoryClothData.getCategories().clear();
		// Zero width and height leave the cell size unknown, so the adapter has to measure again,
		// and cells() can then assert that real sizes were reached.
		ClothAdapter.setItemSize(0, 0);
		// Marks the app's general first run as done. The choose-cloth guide has its own flag,
		// which only noGuide sets, so a test that skips noGuide still sees the guide.
		CheckIsFirstRun.saveFirstRun(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs every main-looper task due within the next millis of virtual time, so delayed work such
	 * as the splash delay or the long-press timeout fires at once.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * With the guide recorded as seen, ChooseClothActivity does not start
	 * ChooseClothGuideActivity, and started() finds only the activity each test expects.
	 */
	private static void noGuide() {
		CheckIsFirstRun.saveFirstRunChooseCloth(RuntimeEnvironment.getApplication());
	}

	/**
	 * Waits for the content view, which turns visible once the categories have loaded. The extra
	 * 50 ms lets the grids lay out their cells before callers read them.
	 */
	private static ChooseClothActivity chooseCloth() throws Exception {
		final ChooseClothActivity cc = Robolectric.buildActivity(ChooseClothActivity.class).setup().get();
		waitFor(() -> cc.findViewById(R.id.cc_contentView).getVisibility() == View.VISIBLE);
		idle(50);
		return cc;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Name shown in each filled cloth cell, checking that the cell has a size a finger can hit. */
	private static String cells(GridView grid) {
		// Cells whose name text is empty are skipped. Names are joined by single spaces and the
		// trailing space is trimmed, giving e.g. "衬衫 T恤 羽绒服" for the first category.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			String name = ((TextView) cell.findViewById(R.id.cloth_TextView)).getText().toString();
			if (name.length() > 0) {
				assertTrue(name + " cell is " + cell.getWidth() + "x" + cell.getHeight(),
						cell.getWidth() > 0 && cell.getHeight() > 0);
				names.append(name).append(' ');
			}
		}
		return names.toString().trim();
	}

	private static void tapItem(GridView grid, int position) {
		// position serves as both the child index and the adapter position, which matches only
		// while the grid is scrolled to its top.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		idle(50);
	}

	private static void touch(Activity activity, int action, float x, float y) {
		// Down time and event time are both now. Dispatching through the decor view runs the
		// activity's whole touch path, and the event is recycled once dispatch returns.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Long-presses the cloth cell at position and drops it on the middle of the cart bar. */
	private static void dragToCart(ChooseClothActivity cc, int position) {
		int[] at = new int[2];
		View cell = ((GridView) cc.findViewById(R.id.cc_clothGridView)).getChildAt(position);
		cell.getLocationInWindow(at);
		// Centre of the cell in window coordinates, the same frame the decor view receives. For
		// example, a cell at (0, 300) sized 200x240 gives (100, 420).
		float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
		touch(cc, MotionEvent.ACTION_DOWN, x, y);
		// One second of virtual time passes with the finger down, so the long press is recognised
		// before the finger moves.
		idle(1000);
		View bar = cc.findViewById(R.id.cc_cartContainerView);
		bar.getLocationInWindow(at);
		float barY = at[1] + bar.getHeight() / 2f;
		// Only y changes: the move and the release both land on the vertical middle of
		// cc_cartContainerView, where the drop is taken.
		touch(cc, MotionEvent.ACTION_MOVE, x, barY);
		touch(cc, MotionEvent.ACTION_UP, x, barY);
		idle(50);
	}

	/** Drags the wheel up until it shows the given item. */
	static void scrollWheel(WheelVerticalView wheel, int item) {
		// All events share one timestamp. Each move raises the finger 4 pixels, and the loop has
		// no step limit, so item must be reachable by dragging upward.
		long now = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		while (wheel.getCurrentItem() != item) {
			y -= 4;
			wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void categoriesFromTheSplashFillTheGridAndATapSwitchesCategory() throws Exception {
		noGuide();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// WelcomeActivity loads the categories itself; the server returns three.
		waitFor(() -> CategoryClothData.getCategories().size() == 3);
		// Three seconds of virtual time lets the splash's delayed start of IndexActivity run.
		idle(3000);
		IndexActivity index = started(welcome, IndexActivity.class);
		index.findViewById(R.id.index_chooseCloth).performClick();
		ChooseClothActivity cc = started(index, ChooseClothActivity.class);
		idle(50);

		// A GONE holder means the grid was filled from the categories already in
		// CategoryClothData, with no error or loading state shown.
		assertEquals(View.GONE, cc.findViewById(R.id.holderView).getVisibility());
		GridView cates = (GridView) cc.findViewById(R.id.cc_cateGridView);
		GridView cloths = (GridView) cc.findViewById(R.id.cc_clothGridView);
		assertEquals(3, cates.getChildCount());
		assertTrue(CategoryClothData.getCategories().get(0).isChecked());
		assertEquals("衬衫 T恤 羽绒服", cells(cloths));
		assertEquals("已添加了0件衣物", text(cc, R.id.cc_cartStateTextView));

		// A tap on the second category refills the cloth grid and moves the checked flag in the
		// shared list from index 0 to 1.
		tapItem(cates, 1);
		assertEquals("西裤 牛仔裤", cells(cloths));
		assertFalse(CategoryClothData.getCategories().get(0).isChecked());
		assertTrue(CategoryClothData.getCategories().get(1).isChecked());
	}

	@Test
	public void aFailedLoadShowsTheHolderWhoseButtonRetries() throws Exception {
		noGuide();
		// Port 1 on loopback refuses the connection, so the first load fails quickly and shows the
		// holder text, retry button and toast.
		System.setProperty("washer.server", "http://127.0.0.1:1");
		final ChooseClothActivity cc = Robolectric.buildActivity(ChooseClothActivity.class).setup().get();
		final Button retry = (Button) cc.findViewById(R.id.holder_Button);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, cc.findViewById(R.id.holderView).getVisibility());
		assertEquals("服务器出去约会了，\n稍后再来吧~", text(cc, R.id.holder_stateTextView));
		assertEquals("无法连接服务器！", ShadowToast.getTextOfLatestToast());

		// The retry reads the property again, so restoring it before the click makes the second
		// load succeed. The loading text is set during the click, before any reply arrives.
		System.setProperty("washer.server", server.url());
		retry.performClick();
		assertEquals("正在加载...", text(cc, R.id.holder_stateTextView));
		waitFor(() -> cc.findViewById(R.id.cc_contentView).getVisibility() == View.VISIBLE);
		idle(50);
		assertEquals(View.GONE, cc.findViewById(R.id.holderView).getVisibility());
		assertEquals("衬衫 T恤 羽绒服", cells((GridView) cc.findViewById(R.id.cc_clothGridView)));
	}

	@Test
	public void anEmptyCategoryListShowsAnEmptyScreen() throws Exception {
		noGuide();
		// Tells the test server to return no categories. The content still appears, with an empty
		// category grid.
		call("/control/no_categories");
		ChooseClothActivity cc = chooseCloth();
		assertEquals(0, ((GridView) cc.findViewById(R.id.cc_cateGridView)).getChildCount());
	}

	@Test
	public void theGuideOpensOnceAndItsLastPageClosesIt() throws Exception {
		// noGuide is not called, so this is the first choose-cloth visit and the activity starts
		// the guide.
		ActivityController<ChooseClothActivity> controller = Robolectric.buildActivity(ChooseClothActivity.class).setup();
		final ChooseClothActivity cc = controller.get();
		waitFor(() -> cc.findViewById(R.id.cc_contentView).getVisibility() == View.VISIBLE);
		ChooseClothGuideActivity guide = started(cc, ChooseClothGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Guide pages carry their index as a view tag. A click on page 0 leaves the guide open;
		// only the last of the three pages finishes it and saves the seen flag.
		pager.findViewWithTag(0).performClick();
		assertFalse(guide.isFinishing());
		pager.setCurrentItem(2);
		idle(50);
		pager.findViewWithTag(2).performClick();
		assertTrue(guide.isFinishing());
		assertFalse(CheckIsFirstRun.isFirstRunChooseCloth(guide));

		// Running the activity back through stop and restart to resumed must not start the guide
		// again, now that the flag is saved.
		controller.pause().stop().restart().start().resume();
		assertEquals(null, shadowOf(cc).getNextStartedActivity());
	}

	@Test
	public void clothDetailShowsSubItemsCountsTheTotalAndAddsThenRemovesTheLine() throws Exception {
		noGuide();
		logIn();
		ChooseClothActivity cc = chooseCloth();
		// Cell 2 of the first category is 羽绒服, whose detail loads two sub-items after the activity
		// starts.
		tapItem((GridView) cc.findViewById(R.id.cc_clothGridView), 2);
		final ClothDetailActivity detail = started(cc, ClothDetailActivity.class);
		final RadioGroup items = (RadioGroup) detail.findViewById(R.id.pDetail_thirdCategoryRadioGroup);
		waitFor(() -> items.getChildCount() == 2);
		assertEquals("羽绒服", text(detail, R.id.pDetail_pNameTextView));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.pdetail_iconImageView)).getDrawable() != null);
		assertEquals("短款", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("35.0", text(detail, R.id.pDetail_PriceTextView));

		// The second sub-item lifts the unit price from 35.0 to 45.0. Wheel index 2 means a count
		// of 3, so the total is 45.0 × 3 = 135.0.
		items.getChildAt(1).performClick();
		scrollWheel((WheelVerticalView) detail.findViewById(R.id.pDetail_SelectCountView), 2);
		assertEquals("45.0", text(detail, R.id.pDetail_PriceTextView));
		assertEquals("135.0", text(detail, R.id.pDetail_AllPriceTextView));

		// While the cart can't be sent the screen stays open, and the button takes the line out again.
		System.setProperty("washer.server", "http://127.0.0.1:1");
		Button add = (Button) detail.findViewById(R.id.pDetail_AddToCartContaner);
		add.performClick();
		// The line is in the shared Cart even though sending it failed, and the screen stays open.
		waitFor(() -> "无法连接服务器！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("羽绒服(长款)", Cart.getCart().get(0).getCloth().getClothName());
		assertFalse(detail.isFinishing());
		// Switching to the other sub-item and back refreshes the button for the selected line.
		// With that line already in Cart, the button shows the cancel text, and a click removes
		// the line.
		items.getChildAt(0).performClick();
		items.getChildAt(1).performClick();
		assertEquals("取消加入购物车", add.getText().toString());
		add.performClick();
		assertEquals(0, Cart.getCart().size());

		System.setProperty("washer.server", server.url());
		// With the server reachable, the add succeeds and finishes the screen, and the line keeps
		// the count of 3 from the wheel.
		add.performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(3, Cart.getCart().get(0).getCount());
		// Robolectric does not deliver activity results, so the detail's result is handed to
		// ChooseClothActivity by hand. The cart bar then shows the total and the latest added
		// line.
		shadowOf(cc).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("已添加了3件衣物", text(cc, R.id.cc_cartStateTextView));
		assertEquals("添加了3件羽绒服(长款)", text(cc, R.id.cc_cartStateeingTextView));
	}

	@Test
	public void theCountWheelTurnsAfterTheClothInfoFailed() throws Exception {
		noGuide();
		ChooseClothActivity cc = chooseCloth();
		// The server goes away only after the cloth grid has loaded, so just the detail's own
		// request fails, which shows as a disabled add button.
		System.setProperty("washer.server", "http://127.0.0.1:1");
		tapItem((GridView) cc.findViewById(R.id.cc_clothGridView), 2);
		final ClothDetailActivity detail = started(cc, ClothDetailActivity.class);
		waitFor(() -> !detail.findViewById(R.id.pDetail_AddToCartContaner).isEnabled());
		WheelVerticalView wheel = (WheelVerticalView) detail.findViewById(R.id.pDetail_SelectCountView);
		scrollWheel(wheel, 2);
		assertEquals(2, wheel.getCurrentItem());
	}

	@Test
	public void anInquiryClothShowsInquiryAndGoesInAtPriceZero() throws Exception {
		noGuide();
		logIn();
		ChooseClothActivity cc = chooseCloth();
		GridView cloths = (GridView) cc.findViewById(R.id.cc_clothGridView);
		// The third category's third cell is 窗帘, priced by inquiry. Both price fields show the
		// inquiry text, and the line goes into Cart at price 0 with count 1.
		tapItem((GridView) cc.findViewById(R.id.cc_cateGridView), 2);
		tapItem(cloths, 2);
		final ClothDetailActivity detail = started(cc, ClothDetailActivity.class);
		waitFor(() -> "询价".equals(text(detail, R.id.pDetail_PriceTextView)));
		assertEquals("窗帘", text(detail, R.id.pDetail_pNameTextView));
		assertEquals("询价", text(detail, R.id.pDetail_AllPriceTextView));
		detail.findViewById(R.id.pDetail_AddToCartContaner).performClick();
		waitFor(() -> detail.isFinishing());
		CartClothes line = Cart.getCart().get(0);
		assertEquals(0f, line.getCloth().getClothPrice(), 0);
		assertEquals(1, line.getCount());
	}

	@Test
	public void aLeafClothDroppedOnTheCartBarGoesInTheCart() throws Exception {
		noGuide();
		UserInfo user = logIn();
		final ChooseClothActivity cc = chooseCloth();
		// Cell 0 is 衬衫, which has no sub-items, so the drop adds one to the cart directly and the
		// cart icon switches to cart_full.
		dragToCart(cc, 0);
		waitFor(() -> "已添加了1件衣物".equals(text(cc, R.id.cc_cartStateTextView)));
		assertEquals("添加了1件衬衫", text(cc, R.id.cc_cartStateeingTextView));
		ImageView cart = (ImageView) cc.findViewById(R.id.cc_cartImageView);
		assertEquals(R.drawable.cart_full, shadowOf(cart.getDrawable()).getCreatedFromResId());
		// The server's cart confirms the line was sent: cid 101 at price 12.
		JSONObject line = call("/cart/list?username=" + user.getUsername() + "&token=" + user.getUserToken())
				.getJSONArray("clothes").getJSONObject(0);
		assertEquals(101, line.getInt("cid"));
		assertEquals(12, line.getInt("price"));

		// A cloth with sub-items opens its detail instead.
		dragToCart(cc, 2);
		// Cell 2 has sub-items, so dropping it starts ClothDetailActivity instead, and Cart still
		// holds only the shirt line.
		Intent next = shadowOf(cc).getNextStartedActivity();
		assertEquals(ClothDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, Cart.getCart().size());
	}

	@Test
	public void theCartViewOpensTheCartOnlyWhenLoggedIn() throws Exception {
		noGuide();
		ChooseClothActivity cc = chooseCloth();
		// Without a login, both the cart view and a drop start LoginActivity and Cart stays empty.
		// After logIn, the cart view opens CartActivity with a from extra of "cc".
		cc.findViewById(R.id.cc_okView).performClick();
		started(cc, LoginActivity.class);
		// Without a login a drop also leads to the login screen.
		dragToCart(cc, 0);
		started(cc, LoginActivity.class);
		assertEquals(0, Cart.getCart().size());

		logIn();
		cc.findViewById(R.id.cc_okView).performClick();
		assertEquals("cc", started(cc, CartActivity.class).getIntent().getStringExtra("from"));
	}
}
