/*
 * Membership-card top-up screen. Only the first amount row is wired to the click handler. Each
 * click builds an Alipay order from fixed values and passes it, with this activity, to
 * WasherPay.pay.
 */
package com.melririx.washer.activities;

import android.os.Bundle;
import android.view.View;

import com.melririx.washer.R;
import com.melririx.washer.alipay.PayOrderInfo;
import com.melririx.washer.alipay.WasherPay;

/**
 * 会员卡充值页面
 *
 */
public class VipCardActivity extends BackableActivity implements View.OnClickListener{

	// 充值面额1
	View chong1View;
	// 充值面额2
	View chong2View;
	// 充值面额3
	View chong3View;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcard);
		
		initView();
		chong1View.setOnClickListener(this);
		
		
	}
	
	private void initView(){
		title = "会员卡";
		initTitleView();
		
		chong1View = findViewById(R.id.vc_chong1view);
		
		
	}

	@Override
	public void onClick(View v) {
		// The clicked view is not checked. Every click sends the same order id "1" with price
		// "0.01" and an empty notify URL.
		WasherPay wp=new WasherPay();
		PayOrderInfo poi = new PayOrderInfo();
		poi.setContent("测试");
		poi.setNotifyurl("");
		poi.setOrderid("1");
		poi.setPrice("0.01");
		poi.setSubject("测试主题");
		wp.pay(poi, this);
	}
	
	

}
