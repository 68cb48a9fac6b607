/*
 * Activity that only calls the superclass onCreate and sets no content view.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * 提交订单的页面
 *
 */
public class SummitOrderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
