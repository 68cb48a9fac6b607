/*
 * Lists the clothes of the order passed as the "order" extra, with totals, and lets orders in
 * early statuses be cancelled. The cancel button opens a confirmation through AlertActivity. A
 * result with request code 100 and result code 101 sends the cancel through CancleOrderService. On
 * success the screen returns result 100 to OrderDetailActivity: directly for unpaid orders, or
 * after a refund notice for paid ones.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.adapters.OrderDetailClothListAdapter;
import com.melririx.washer.http.implement.Order.CancleOrderService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Order;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.MakeLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail_ClothDetailActivity extends Activity implements
		View.OnClickListener {

	View backView;

	ListView clothListView;

	Order order;
	List<CartClothes> cartClothesList;

	OrderDetailClothListAdapter orderDetailClothListAdapter;

	View cancleOrderView;

	TextView allCountTextView, allPriceTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		order = (Order) getIntent().getSerializableExtra("order");
		cartClothesList = order.getClothItems();

		setContentView(R.layout.orderdetail_clothdetail);

		initView();

		orderDetailClothListAdapter = new OrderDetailClothListAdapter(
				OrderDetail_ClothDetailActivity.this);
		orderDetailClothListAdapter.setCartClothes(cartClothesList);

		clothListView.setAdapter(orderDetailClothListAdapter);

		int allcount = 0;
		float allprice = 0;
		// Example: two items at 15 and one at 30 give a count of 3 and a price of 60.0. Price is a
		// float, so the text always has a decimal part.
		for (CartClothes cartClothes : cartClothesList) {
			allcount += cartClothes.getCount();
			allprice += cartClothes.getCount()
					* cartClothes.getCloth().getClothPrice();
		}

		allCountTextView.setText("共" + allcount + "件衣物");
		allPriceTextView.setText("总计：" + allprice + "元");

		backView.setOnClickListener(this);

		// Only statuses 0 through 20 inclusive can be cancelled; every other status, including the
		// negative ones, hides the button.
		if (order.getStatus() <= 20 && order.getStatus() >= 0) {
			cancleOrderView.setOnClickListener(this);
		} else {
			cancleOrderView.setVisibility(View.GONE);
		}
	}

	private void initView() {
		clothListView = (ListView) findViewById(R.id.cloth_ListView);
		backView = (View) findViewById(R.id.backview);
		cancleOrderView = (View) findViewById(R.id.cancleOrder);

		allCountTextView = (TextView) findViewById(R.id.allCountTextView);
		allPriceTextView = (TextView) findViewById(R.id.allPriceTextView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backview:
			finish();
			break;
		case R.id.cancleOrder:
			AlertActivity.showAlert(this, "取消订单", "确定取消该订单吗？");
			break;
		}
	}

	/**
	 * 取消订单的服务
	 */
	CancleOrderService cancleOrderService;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 101 && requestCode == 100) {
			// The service and its listener are created on the first confirmed cancel and reused
			// after that.
			if (cancleOrderService == null) {
				cancleOrderService = new CancleOrderService(this);
				cancleOrderService.setOnHttpResultListener(new OnHttpResultListener() {
					@Override
					public void OnHttpResult(Object result) {
						JSONObject jo = (JSONObject) result;
						try {
							Object os = jo.get("errno");
							// errno is compared by its string form, so both a numeric 0 and the
							// text "0" count as success.
							if (os.toString().equals("0")) {

								MakeLog.Log("orderdetail_cloth page paid is:"
										+ order.getPaid());

								// Paid orders show a refund notice with code 1 instead of closing;
								// the request code 1 branch below then reports success and closes.
								if (order.getPaid() > 0) {
									AlertActivity.showAlert(
											OrderDetail_ClothDetailActivity.this,
											"洗来了提示", "您支付的费用将在15个工作日退款到您的付款账户。",
											1);
								} else {
									Toast.makeText(
											OrderDetail_ClothDetailActivity.this,
											"取消订单成功！", Toast.LENGTH_SHORT)
											.show();

									setResult(100);
									finish();
								}
							} else {
								Toast.makeText(
										OrderDetail_ClothDetailActivity.this,
										"取消订单失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(OrderDetail_ClothDetailActivity.this,
									"取消订单失败！", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
			}
			cancleOrderService.CancleOrder(LoginedUser.userInfo,
					order.getOrderId());
		}
		// Any result under request code 1, whatever its result code, is reported as a successful
		// cancel and returns 100.
		if (requestCode == 1) {
			Toast.makeText(OrderDetail_ClothDetailActivity.this, "取消订单成功！",
					Toast.LENGTH_SHORT).show();

			setResult(100);
			finish();
		}
	}
}
