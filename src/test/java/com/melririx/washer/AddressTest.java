/*
 * Drives the address-book screens under Robolectric against the server that ServerTestBase talks
 * to. Each test logs in and seeds addresses with direct /address calls through open, then works
 * the list, the editer and the confirm alert. Child screens are fetched with started, and their
 * results reach the list only when returnResult hands them over. Loads run off the main flow, so
 * each step waits with waitFor on the row count, the holder view or a toast. Each outcome is then
 * checked twice: on the rows the list draws and on what /address/list returns.
 */
package com.melririx.washer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melririx.washer.activities.AddressActivity;
import com.melririx.washer.activities.AddressEditerActivity;
import com.melririx.washer.activities.AlertActivity;
import com.melririx.washer.activities.MyActivity;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.models.UserInfo;

import antistatic.spinnerwheel.WheelVerticalView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class AddressTest extends ServerTestBase {

	/**
	 * Filled by open. auth builds every request's username and token from it, and
	 * serverRefusalsShowTheirErrno changes its token so that the app's next list request is
	 * refused.
	 */
	private UserInfo user;

	/** Logs in, adds the given addresses (name, area, default) on the server and opens My → 收货地址. */
	private AddressActivity open(Object... seeds) throws Exception {
		user = logIn();
		// Seeds are read as triples of name, area and default flag, so the length must be a
		// multiple of 3. For example, open("李四", "朝阳区", true) makes one address whose street is
		// 长安街0, because the suffix is the loop index: 0, 3, 6 and so on.
		for (int i = 0; i < seeds.length; i += 3) {
			call("/address/add?" + auth() + "&real_name=" + enc((String) seeds[i]) + "&province=" + enc("北京")
					+ "&city=" + enc("北京市") + "&area=" + enc((String) seeds[i + 1]) + "&address=" + enc("长安街" + i)
					+ "&phone=13800000000&set_default=" + seeds[i + 2]);
		}
		// The list is reached the way a user reaches it, from the My screen's address entry,
		// rather than by building AddressActivity directly.
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.my_receiveraddressview).performClick();
		final AddressActivity address = started(my, AddressActivity.class);
		final int count = seeds.length / 3;
		// An empty address book has no rows to count, so with no seeds the wait is for the holder
		// view to appear instead.
		waitFor(() -> count == 0 ? address.findViewById(R.id.holder).getVisibility() == View.VISIBLE
				: list(address).getAdapter().getCount() == count);
		return address;
	}

	private String auth() throws Exception {
		return "username=" + user.getUsername() + "&token=" + user.getUserToken();
	}

	/**
	 * Names, areas and streets are Chinese, so they must be percent-encoded as UTF-8 before they
	 * go into the query string.
	 */
	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private JSONArray serverList() throws Exception {
		return call("/address/list?" + auth()).getJSONArray("data");
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.address_ListView);
	}

	/** The row view the list shows at position i. */
	private static View row(Activity a, int i) {
		// A ListView creates its child rows only during layout. Measuring and laying it out at a
		// fixed 480×800 first makes getChildAt return a row instead of null. A position outside
		// that area still yields null.
		ListView list = list(a);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static Consignee item(Activity a, int i) {
		return (Consignee) list(a).getAdapter().getItem(i);
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void returnResult(Activity from, Activity child) {
		// Delivers the child's own starting intent, result code and result data to from, as
		// onActivityResult would receive them.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void fill(AddressEditerActivity e, String name, String phone, String address) {
		((EditText) e.findViewById(R.id.addressEditer_NameEditText)).setText(name);
		((EditText) e.findViewById(R.id.addressEditer_MobileNoEditText)).setText(phone);
		((EditText) e.findViewById(R.id.addressEditer_DetailAddressEditText)).setText(address);
	}

	/**
	 * Only the latest toast is checked, so each call must raise a new toast. Otherwise the
	 * previous one would match by accident.
	 */
	private static void save(AddressEditerActivity e, String toast) {
		e.findViewById(R.id.addressEditer_SaveButton).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyListShowsTheHolderWithItsAddButton() throws Exception {
		AddressActivity address = open();
		// With no addresses the list's add entry is hidden, and the holder's own add button
		// (address_AddLayout1) is the way in.
		assertEquals(View.GONE, address.findViewById(R.id.address_AddLayout).getVisibility());
		address.findViewById(R.id.address_AddLayout1).performClick();
		assertEquals("", text(started(address, AddressEditerActivity.class), R.id.addressEditer_NameEditText));
	}

	@Test
	public void addSavesOnTheServerAndTheListReloads() throws Exception {
		AddressActivity address = open();
		address.findViewById(R.id.address_AddLayout1).performClick();
		final AddressEditerActivity editer = started(address, AddressEditerActivity.class);
		fill(editer, "张三", "13912345678", "中关村大街1号");
		((WheelVerticalView) editer.findViewById(R.id.addressEditer_Region)).setCurrentItem(2);
		((CheckBox) editer.findViewById(R.id.addressEditer_setDefault_CB)).setChecked(true);
		editer.findViewById(R.id.addressEditer_SaveButton).performClick();
		waitFor(editer::isFinishing);
		// 100 is the result code the editer leaves after a save the server accepted.
		assertEquals(100, shadowOf(editer).getResultCode());

		returnResult(address, editer);
		waitFor(() -> list(address).getAdapter().getCount() == 1);
		View row = row(address, 0);
		assertEquals("张三 13912345678 北京北京市海淀区中关村大街1号", text(row, R.id.addressItem_ConsigneeName) + " "
				+ text(row, R.id.addressItem_MobileNo) + " " + text(row, R.id.addressItem_Address));
		assertEquals(View.GONE, address.findViewById(R.id.holder).getVisibility());
		JSONObject saved = serverList().getJSONObject(0);
		assertEquals("海淀区", saved.getString("area"));
		assertTrue(saved.getBoolean("set_default"));
	}

	@Test
	public void editerRefusesBadInputWithItsToasts() throws Exception {
		AddressActivity address = open();
		address.findViewById(R.id.address_AddLayout1).performClick();
		AddressEditerActivity editer = started(address, AddressEditerActivity.class);
		// Each refusal is raised in turn by fixing the previous field. The toasts show that input
		// is trimmed first: " " counts as empty, " 张 " as one character and " 1号 " as two.
		fill(editer, " ", "13912345678", "中关村大街1号");
		save(editer, "请输入收货人姓名！");
		fill(editer, " 张 ", "13912345678", "中关村大街1号");
		save(editer, "收货人姓名至少为2个字！");
		fill(editer, "张三", "", "中关村大街1号");
		save(editer, "请输入手机号！");
		fill(editer, "张三", "1391234567", "中关村大街1号");
		save(editer, "请输入正确的手机号！");
		fill(editer, "张三", "13912345678", "");
		save(editer, "请输入详细地址！");
		fill(editer, "张三", "13912345678", " 1号 ");
		save(editer, "详细地址至少为3个字！");
		// Builds 41 copies of one character, one more than the 40 the editer accepts.
		fill(editer, "张三", "13912345678", new String(new char[41]).replace('\0', '路'));
		save(editer, "详细地址最多为40个字！");
		// None of the refused saves may reach the server.
		assertEquals(0, serverList().length());
	}

	@Test
	public void editOpensTheEditerFilledAndUpdatesTheServer() throws Exception {
		AddressActivity address = open("李四", "朝阳区", true);
		final Consignee before = item(address, 0);
		row(address, 0).performClick();
		final AddressEditerActivity editer = started(address, AddressEditerActivity.class);
		assertEquals("李四 13800000000 长安街0", text(editer, R.id.addressEditer_NameEditText) + " "
				+ text(editer, R.id.addressEditer_MobileNoEditText) + " " + text(editer, R.id.addressEditer_DetailAddressEditText));
		// The seeded 朝阳区 puts the region wheel at position 3. The add test's position 2 gives 海淀区.
		assertEquals(3, ((WheelVerticalView) editer.findViewById(R.id.addressEditer_Region)).getCurrentItem());
		assertTrue(((CheckBox) editer.findViewById(R.id.addressEditer_setDefault_CB)).isChecked());

		((EditText) editer.findViewById(R.id.addressEditer_DetailAddressEditText)).setText("建国路8号");
		editer.findViewById(R.id.addressEditer_SaveButton).performClick();
		waitFor(editer::isFinishing);
		returnResult(address, editer);
		// The reload replaces the adapter's Consignee objects, so an identity comparison with the
		// item taken before the edit tells when the new list has arrived.
		waitFor(() -> item(address, 0) != before);
		assertEquals("北京北京市朝阳区建国路8号", text(row(address, 0), R.id.addressItem_Address));
		JSONArray saved = serverList();
		assertEquals(1, saved.length());
		assertEquals("建国路8号", saved.getJSONObject(0).getString("address"));
	}

	@Test
	public void deleteIsConfirmedThroughTheAlert() throws Exception {
		AddressActivity address = open("李四", "朝阳区", false, "王五", "西城区", false);
		// closing the alert deletes nothing
		row(address, 0).performLongClick();
		AlertActivity alert = started(address, AlertActivity.class);
		assertEquals("确定删除该收货人信息吗？", text(alert, R.id.alert_msgView));
		alert.findViewById(R.id.alert_closeView).performClick();
		returnResult(address, alert);

		row(address, 0).performLongClick();
		alert = started(address, AlertActivity.class);
		alert.findViewById(R.id.alert_confirmView).performClick();
		returnResult(address, alert);
		// Confirming removes row 0 (李四), so the one row left must be 王五, both on screen and on the
		// server.
		waitFor(() -> list(address).getAdapter().getCount() == 1);
		assertEquals("王五", text(row(address, 0), R.id.addressItem_ConsigneeName));
		JSONArray saved = serverList();
		assertEquals(1, saved.length());
		assertEquals("王五", saved.getJSONObject(0).getString("real_name"));
	}

	@Test
	public void setDefaultMovesTheOnlyDefault() throws Exception {
		AddressActivity address = open("李四", "朝阳区", true, "王五", "西城区", false);
		// Pinning the second address must move the default off the first, both in the adapter
		// items and in the pin drawables drawn for each row.
		row(address, 1).findViewById(R.id.addressItem_Pin).performClick();
		waitFor(() -> item(address, 1).isDefault());
		assertFalse(item(address, 0).isDefault());
		assertEquals(R.drawable.pin_checked, shadowOf(((ImageView) row(address, 1)
				.findViewById(R.id.addressItem_Pin)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pin_unchecked, shadowOf(((ImageView) row(address, 0)
				.findViewById(R.id.addressItem_Pin)).getDrawable()).getCreatedFromResId());
		JSONArray saved = serverList();
		assertFalse(saved.getJSONObject(0).getBoolean("set_default"));
		assertTrue(saved.getJSONObject(1).getBoolean("set_default"));
	}

	@Test
	public void aRecycledDefaultRowsPinSetsNoOtherDefault() throws Exception {
		// Twelve addresses, from 36 seed slots read as triples. Only i == 33 sets the default
		// flag, so the twelfth address (index 11) is the default.
		Object[] seeds = new Object[36];
		for (int i = 0; i < 36; i += 3) {
			seeds[i] = "收货人" + i;
			seeds[i + 1] = "朝阳区";
			seeds[i + 2] = i == 33;
		}
		AddressActivity address = open(seeds);
		ListView list = list(address);
		// Lays the list out once so that it has children to scroll.
		row(address, 0);
		// Scrolls far past the end so that the last address is drawn in a row view reused from the
		// top of the list. Its pin is then clicked, and the test checks that this leaves the
		// default on address 11.
		list.scrollListBy(10000);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("收货人33", text(last, R.id.addressItem_ConsigneeName));
		last.findViewById(R.id.addressItem_Pin).performClick();
		// A fresh list screen reloads from the server, so the assertion checks the stored state
		// and not the old adapter.
		AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
		waitFor(() -> list(again).getAdapter().getCount() == 12);
		assertTrue(item(again, 11).isDefault());
	}

	@Test
	public void serverRefusalsShowTheirErrno() throws Exception {
		final AddressActivity address = open("李四", "朝阳区", false);
		// deleted meanwhile elsewhere: the server answers errno 2 and the row stays
		call("/address/delete?" + auth() + "&aid=" + serverList().getJSONObject(0).getInt("aid"));
		row(address, 0).performLongClick();
		AlertActivity alert = started(address, AlertActivity.class);
		alert.findViewById(R.id.alert_confirmView).performClick();
		returnResult(address, alert);
		waitFor(() -> "删除收货地址失败！错误代码：2".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list(address).getAdapter().getCount());

		// a stale token: the list is refused with errno 1
		user.setUserToken("stale");
		AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
		waitFor(() -> again.findViewById(R.id.holder).getVisibility() == View.VISIBLE);
		assertEquals("获取收货地址失败！错误代码：1", ShadowToast.getTextOfLatestToast());
	}
}
