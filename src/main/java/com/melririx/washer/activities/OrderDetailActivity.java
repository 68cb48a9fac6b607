/*
 * Shows one order passed in the intent as the serializable "order" extra: item count, customer
 * comment, status label, consignee, pickup and return times, and payment mode. For online payment
 * modes it asks GetOrderInfoService for the current paid amount. The result listener then shows or
 * hides the pay and paid layouts and stores the charge that the pay button needs. A cancel from
 * the clothing detail screen and payment outcomes both arrive through onActivityResult. Either one
 * sets isNeedRefershParent, so finish reports result code 100 to the caller.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melririx.http.OnHttpErrorListener;
import com.melririx.http.OnHttpResultListener;
import com.melririx.washer.R;
import com.melririx.washer.data.DateData;
import com.melririx.washer.http.implement.Order.GetOrderInfoService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Order;
import com.melririx.washer.models.PaymentMode;
import com.melririx.washer.pay.Pay;
import com.melririx.washer.tools.MakeLog;

import org.json.JSONObject;

public class OrderDetailActivity extends BackableActivity implements
		View.OnClickListener {

	View toClothDetailView;
	TextView orderCodeTextView;
	TextView orderStatuTextView;
	TextView orderTotalTextView;
	TextView orderCreateTimeTextView;

	TextView consigneeNameTextView;
	TextView consigneeAddressTextView;
	TextView consigneePhoneTextView;

	TextView getTimeTextView;
	TextView returnTextView;
	TextView paymentTextView;
	TextView commentTextView;

	TextView allCountTextView;

	View payView;

	
	Order order;
	
	TextView invoiceTextView;

	RelativeLayout productListLayout;

	GetOrderInfoService getOrderInfoService;
	
	View payLayoutView,paidLayoutView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		
		// The service and both listeners are set up before any GetOrderInfo call, because onCreate
		// may send one at its end.
		getOrderInfoService = new GetOrderInfoService(OrderDetailActivity.this);
		getOrderInfoService.setOnHttpErrorListener(new OnGetOrderInfoErrorListener());
		getOrderInfoService.setOnHttpResultListener(new OnGetOrderInfoResultListener());
		
		initView();

		order = (Order) getIntent().getSerializableExtra("order");

		// 衣物总数
		int count = 0;
		// Sums the count of each item, so two items with counts 2 and 3 show 5.
		for (CartClothes cartClothes : order.getClothItems())
			count += cartClothes.getCount();

		allCountTextView.setText(count + "");
		
		// 客户备注
		String commentString = order.getComment();
		// A comment that is blank or only whitespace is shown as the placeholder text instead.
		if (commentString.trim().equals("")) {
			commentString = "无";
		} else {
			commentString = order.getComment();
		}

		commentTextView.setText(commentString);

		// 订单信息
		orderCodeTextView.setText(order.getOrderId() + "");
		orderCreateTimeTextView.setText(order.getCreateTime());
		orderTotalTextView.setText("￥" + order.getTotal());

		// Maps numeric status codes to labels. Negative codes are cancelled or error states, and a
		// code not listed here leaves the label as laid out.
		switch (order.getStatus()) {
		case -20:
			orderStatuTextView.setText("积分错误");
			break;
		case -10:
			orderStatuTextView.setText("用户取消");
			break;
		case 0:
			orderStatuTextView.setText("已下单");
			break;
		case 10:
			orderStatuTextView.setText("确认下单");
			break;
		case 20:
			orderStatuTextView.setText("物流确认中");
			break;
		case 25:
			orderStatuTextView.setText("取衣中");
			break;
		case 30:
			orderStatuTextView.setText("洗涤中");
			break;
		case 40:
			orderStatuTextView.setText("送衣中");
			break;
		case 50:
			orderStatuTextView.setText("订单完成(待评价)");
			break;
		case 60:
			orderStatuTextView.setText("订单完成");
			break;
		default:
			break;
		}

		// 收货人信息
		consigneeNameTextView.setText(order.getConsigneeName());
		consigneeAddressTextView.setText(order.getConsigneeAddress());
		consigneePhoneTextView.setText(order.getConsigneePhone());

		// 主要时间显示
		SetGetTime();
		SetReturnTime();

		// 支付方式
		PaymentMode pm = order.getPaymentMode();
		// With no payment mode the label is left unset and no order info is fetched, so the pay
		// layouts keep their layout visibility.
		if (pm != null) {
			paymentTextView.setText(order.getPaymentMode().payment);

			// 如果在线支付
			if (pm.code.equals("alipay")||pm.code.equals("wx")||pm.code.equals("bfb")) {
				getOrderInfoService.GetOrderInfo(order.getOrderId()+"");
			}
		}
	}

	/**
	 * Set when the order was cancelled or paid on this screen, so finish tells the caller to
	 * reload.
	 */
	boolean isNeedRefershParent = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 101 is the clothing detail screen, which returns 100 after a successful
		// cancel.
		if (requestCode == 101 && resultCode == 100) {
			isNeedRefershParent = true;
			orderStatuTextView.setText("用户取消");
		}
		
		// Payment outcomes come back under request code 1; on RESULT_OK the pay_result extra says
		// whether payment succeeded.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值 */
				if (result.equals("success")) {
					Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
					
					isNeedRefershParent = true;
					
					// After a successful payment both layouts are hidden directly, without
					// fetching the order again.
					payLayoutView.setVisibility(View.GONE);
					paidLayoutView.setVisibility(View.GONE);
				} else {
					Toast.makeText(this, "支付出现问题！", Toast.LENGTH_SHORT).show();
					
					// For a failed, cancelled or errored payment the order info is fetched again,
					// so the layouts and charge follow the server's state.
					getOrderInfoService.GetOrderInfo(order.getOrderId()+"");
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
				
				getOrderInfoService.GetOrderInfo(order.getOrderId()+"");
			} else if (resultCode == 2) {
				Toast.makeText(this, "支付出现错误，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				
				getOrderInfoService.GetOrderInfo(order.getOrderId()+"");
			}
		}
	}

	@Override
	public void finish() {

		// Result 100 is set only when something changed; otherwise the caller receives whatever
		// result was already set.
		if (isNeedRefershParent)
			setResult(100);
		super.finish();
	}

	private void initView() {

		// title must be set before initTitleView, which uses it from the base class.
		title = getResources().getString(R.string.wc_orderdetail);
		super.initTitleView();

		toClothDetailView = findViewById(R.id.orderDetail_toClothDetailView);
		toClothDetailView.setOnClickListener(this);

		allCountTextView = (TextView) findViewById(R.id.orderDetail_allCountTextView);

		orderCodeTextView = (TextView) findViewById(R.id.orderDetail_orderCodeTextView);
		orderStatuTextView = (TextView) findViewById(R.id.orderDetail_orderStatuTextView);
		orderTotalTextView = (TextView) findViewById(R.id.orderDetail_orderTotalTextView);
		orderCreateTimeTextView = (TextView) findViewById(R.id.orderDetail_orderCreateTimeTextView);

		// 取衣时间
		getTimeTextView = (TextView) findViewById(R.id.orderDetail_orderGetTimeTextView);
		returnTextView = (TextView) findViewById(R.id.orderDetail_orderRetureTimeTextView);
		paymentTextView = (TextView) findViewById(R.id.orderDetail_orderPaymentTextView);

		commentTextView = (TextView) findViewById(R.id.orderDetail_orderCommentTextView);

		consigneeAddressTextView = (TextView) findViewById(R.id.orderDetail_orderConsigneeAddressTextView);
		consigneeNameTextView = (TextView) findViewById(R.id.orderDetail_consigneeNameTextView);
		consigneePhoneTextView = (TextView) findViewById(R.id.orderDetail_orderConsigneePhoneTextView);
		
		paidLayoutView = findViewById(R.id.orderDetail_paidLayout);
		payLayoutView = findViewById(R.id.orderDetail_PayLayout);
		payView = findViewById(R.id.orderDetail_PayButton);
		payView.setOnClickListener(this);
	}

	/**
	 * 设置取衣时间显示
	 */
	private void SetGetTime() {
		String getDateTime = order.getGetTimeStart();
		MakeLog.Log("取衣时间：" + getDateTime);
		// Immediate orders show the stored start time as is. Otherwise the value is split at
		// spaces: for "D T", the time T becomes an interval string through DateData and the label
		// reads "D" followed by that interval.
		if (order.isImmediate()) {
			getTimeTextView.setText(getDateTime);
		} else {
			String[] gDate = getDateTime.split(" ");
			String getTime = DateData.getDateIntervalByStartTime(gDate[1]);

			getTimeTextView.setText(gDate[0] + " " + getTime);
		}

	}

	/**
	 * 设置送衣时间显示
	 */
	private void SetReturnTime() {
		String returnDateTime = order.getReturnTimeStart();
		MakeLog.Log("送衣时间：" + returnDateTime);
		// Same split as for pickup but with no immediate case, so the return time must always
		// contain a space.
		String[] rDate = returnDateTime.split(" ");
		String returnTime = DateData.getDateIntervalByStartTime(rDate[1]);

		returnTextView.setText(rDate[0] + " " + returnTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderDetail_toClothDetailView:
			Intent toClothDetail = new Intent(OrderDetailActivity.this,
					OrderDetail_ClothDetailActivity.class);
			toClothDetail.putExtra("order", order);
			// Request code 101 lets onActivityResult recognise the cancel result from this screen.
			startActivityForResult(toClothDetail, 101);
			break;
		case R.id.orderDetail_PayButton:

			Pay pay = new Pay(OrderDetailActivity.this);
			// An empty charge means the order info has not supplied one yet, so it is fetched
			// again instead of paying.
			if (order.getCharge().equals("")) {
				Toast.makeText(OrderDetailActivity.this, "订单信息错误，请稍候再试！", Toast.LENGTH_SHORT).show();
				getOrderInfoService.GetOrderInfo(order.getOrderId()+"");
				break;
			}
			pay.doPay(order.getCharge());
			break;
		}
	}
	
	
	class OnGetOrderInfoErrorListener implements OnHttpErrorListener{

		@Override
		public void OnHttpError(String str) {
			Toast.makeText(OrderDetailActivity.this, "获取订单信息失败，请稍候再试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	class OnGetOrderInfoResultListener implements OnHttpResultListener{

		@Override
		public void OnHttpResult(Object ob) {
			try {
				
				JSONObject jo = (JSONObject) ob;
				
				// A reply without "paid" changes nothing. When paid is zero or less, the charge is
				// stored and both layouts are shown; otherwise both are hidden.
				if(jo.has("paid"))
				{
					order.setPaid(jo.getDouble("paid"));
					
					MakeLog.Log("paid:"+order.getPaid());
					
					if(order.getPaid()<=0)
					{
						order.setCharge(jo.getString("charge"));
						
						payLayoutView.setVisibility(View.VISIBLE);
						paidLayoutView.setVisibility(View.VISIBLE);
					}
					else
					{
						payLayoutView.setVisibility(View.GONE);
						paidLayoutView.setVisibility(View.GONE);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any cast or parse failure in the reply shows this toast and leaves the layouts
				// as they were.
				Toast.makeText(OrderDetailActivity.this, "获取订单错误！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
