/*
 * Shows the placeorder layout with the title bar from BackableActivity and nothing else.
 */
package com.melririx.washer.activities;

import android.os.Bundle;

import com.melririx.washer.R;

public class PlaceOrderActivity extends BackableActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.placeorder);
		
		initView();
	}

	private void initView() {
		super.initTitleView();
	}
}
