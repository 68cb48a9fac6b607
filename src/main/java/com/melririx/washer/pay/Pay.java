/*
 * Keeps the launching activity so doPay can start the SDK screen for a result from it; doPay
 * itself returns immediately.
 */
package com.melririx.washer.pay;

import android.app.Activity;
import android.content.Intent;

import paysdk.PaymentActivity;

/**
 * 在线支付：把服务器返回的charge交给支付SDK的支付页面，
 * 结果在调用方的onActivityResult中以requestCode 1返回（extra "pay_result"）。
 */
public class Pay {

	private Activity activity;

	public Pay(Activity activity) {
		this.activity = activity;
	}

	public void doPay(String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, 1);
	}
}
