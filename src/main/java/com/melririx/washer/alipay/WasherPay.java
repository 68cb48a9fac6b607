/*
 * Builds an order string from a PayOrderInfo, hands it to Billing.pay on a new background thread,
 * and posts the outcome back to the activity's UI thread as a toast. pay returns at once, and the
 * outcome reaches the user only through the toast; nothing is returned to the caller.
 */
package com.melririx.washer.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.melririx.washer.pay.PayInfo;

import paysdk.Billing;

/**
 * 支付宝直接支付：拼出订单串交给支付SDK，支付在后台线程中进行，结果以Toast告知用户。
 */
public class WasherPay {

	public WasherPay() {
	}

	public void pay(PayOrderInfo info, final Activity activity) {
		final String orderInfo = getOrderInfo(info);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = Billing.pay(orderInfo);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Any result other than Billing.SUCCESS counts as failure. Because equals
						// is called on the constant, a null result does not throw.
						if (Billing.SUCCESS.equals(result)) {
							Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 订单串
	 */
	private String getOrderInfo(PayOrderInfo info) {
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes and the pairs are joined with &, with values
		// inserted as given. The same PayInfo.AlipayPID fills both partner and seller_id.
		sb.append("partner=\"").append(PayInfo.AlipayPID).append("\"");
		sb.append("&seller_id=\"").append(PayInfo.AlipayPID).append("\"");
		sb.append("&out_trade_no=\"").append(info.getOrderid()).append("\"");
		sb.append("&subject=\"").append(info.getSubject()).append("\"");
		sb.append("&body=\"").append(info.getContent()).append("\"");
		sb.append("&total_fee=\"").append(info.getPrice()).append("\"");
		sb.append("&notify_url=\"").append(info.getNotifyurl()).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}
}
