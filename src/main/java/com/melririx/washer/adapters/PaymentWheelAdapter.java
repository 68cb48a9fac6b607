/*
 * Supplies a spinner wheel with payment names and icons, taken from PaymentModeData as two
 * parallel arrays read once when the adapter is created. The base class inflates paymentwheelitem
 * and puts the text from getItemText into paymentitem_TextView. getItem then adds the icon at the
 * same index.
 */
package com.melririx.washer.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.melririx.washer.R;
import com.melririx.washer.data.PaymentModeData;

public class PaymentWheelAdapter extends AbstractWheelTextAdapter {
	
	private String[] paymentStrings = PaymentModeData.getPaymentDataSource();
	
	/**
	 * Must be at least as long as paymentStrings, because the item count comes from that array and
	 * each index is used in both.
	 */
	private int[] paymentIcons = PaymentModeData.getPaymentIcons();
	
	public PaymentWheelAdapter(Context context) {
		super(context, R.layout.paymentwheelitem, R.id.paymentitem_TextView);
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view =  super.getItem(index, convertView, parent);
		
		ImageView img = (ImageView) view.findViewById(R.id.paymentitem_ImageView);
		img.setImageResource(paymentIcons[index]);
        
        return view;
	}

	@Override
	public int getItemsCount() {
		return paymentStrings.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return paymentStrings[index];
	}

}
