/*
 * Lists PaymentMode entries as rows of the paymentmode_item layout, each a checkbox showing
 * isChecked beside a text label. A tap on a row passes its position to PaymentModeData.setChecked
 * and then redraws. The checkboxes change only if that call updates the flags of the objects held
 * in this adapter's list.
 */
package com.melririx.washer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melririx.washer.R;
import com.melririx.washer.data.PaymentModeData;
import com.melririx.washer.models.PaymentMode;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	
	/**
	 * Starts empty, so the list shows no rows until setPaymentModes is called.
	 */
	List<PaymentMode> paymentModes = new ArrayList<PaymentMode>();
	
	
	public List<PaymentMode> getPaymentModes() {
		return paymentModes;
	}

	public void setPaymentModes(List<PaymentMode> paymentModes) {
		this.paymentModes = paymentModes;
	}

	public PaymentModeListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return paymentModes.size();
	}

	@Override
	public Object getItem(int position) {
		return null ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.paymentmode_item, null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.pmitem_checkbox);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.pmitem_textview);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		PaymentMode paymentMode = paymentModes.get(position);
		// The checkbox only mirrors the model; its state changes through the model update and
		// redraw made on a row tap.
		viewHolder.checkBox.setChecked(paymentMode.isChecked);
		viewHolder.textView.setText(paymentMode.payment);
		// A new listener is made on each bind, so a recycled row reports its current position.
		convertView.setOnClickListener(new onItemClickListener(position));
		return convertView;
	}
	
	
	/**
	 * Handles a row tap by handing the selected index to PaymentModeData and then redrawing every
	 * row.
	 */
	class onItemClickListener implements View.OnClickListener{

		int position = 0;
		
		public onItemClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			PaymentModeData.setChecked(position);
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder{
		public CheckBox checkBox;
		public TextView textView;
	}
	
}
