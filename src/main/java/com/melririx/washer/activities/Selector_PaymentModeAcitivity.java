/*
 * Shows the payment modes from PaymentModeData in a list. On confirm it returns the mode that
 * PaymentModeData reports as checked, so the selection is kept in that data class rather than in
 * this activity.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melririx.washer.R;
import com.melririx.washer.adapters.PaymentModeListAdapter;
import com.melririx.washer.data.PaymentModeData;

public class Selector_PaymentModeAcitivity extends Activity implements View.OnClickListener
{
	View closeView;
	ListView listView;
	View paymentConfirmLayout;
	PaymentModeListAdapter paymentModeListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_paymentmode);
		
		initView();
		
		// The adapter gets the mode list from PaymentModeData.getPaymentModes(); the confirm
		// handler reads the choice back from the same class.
		paymentModeListAdapter=new PaymentModeListAdapter(this);
		paymentModeListAdapter.setPaymentModes(PaymentModeData.getPaymentModes());
		listView.setAdapter(paymentModeListAdapter);
		
		listView.setOnItemClickListener(new OnListItemClickListener());
	}
	
	private void initView()
	{
		paymentConfirmLayout=findViewById(R.id.payment_ConfirmLayout);
		paymentConfirmLayout.setOnClickListener(this);
		closeView=findViewById(R.id.closeview);
		closeView.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.payment_listView);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Result code 1000 with the "paymentmode" extra, read from PaymentModeData at the
			// moment of confirming.
			case R.id.payment_ConfirmLayout:
				Intent intent=new Intent();
				intent.putExtra("paymentmode", PaymentModeData.getCheckedPaymentMode());
				setResult(1000, intent);
				finish();
				break;
			// Closing finishes without setting a result.
			case R.id.closeview:
				finish();
				break;
		}
	}
	
	class OnListItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			
		}

		
	}
	
}
