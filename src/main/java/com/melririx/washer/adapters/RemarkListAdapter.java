/*
 * Shows Remark entries as checkbox-and-text rows, reusing the paymentmode_item layout. It holds no
 * selection logic: a row tap only forwards the position to the OnItemClickListener. The checkbox
 * mirrors remark.isChecked at bind time, so the listener has to update the flags and redraw for a
 * change to appear.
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
import com.melririx.washer.models.Remark;

import java.util.ArrayList;
import java.util.List;

public class RemarkListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	List<Remark> remarkList = new  ArrayList<Remark>();
	/**
	 * May be null. It is read at click time, so taps are ignored until a listener is set.
	 */
	OnItemClickListener onItemClickListener;
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public RemarkListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list by reference without notifying the adapter.
	 */
	public void setRemarks(List<Remark> remarks){
		this.remarkList = remarks;
	}
	@Override
	public int getCount() {
		return remarkList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
		
		Remark remark = remarkList.get(position);
		viewHolder.checkBox.setChecked(remark.isChecked);
		viewHolder.textView.setText(remark.remark);
		// A new listener is made on each bind, so a recycled row reports the position it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		public CheckBox checkBox;
		public TextView textView;
	}
	
	/**
	 * Implemented by the host to handle a tapped remark. The position it receives indexes the list
	 * passed to setRemarks.
	 */
	public static interface OnItemClickListener{
		public void onItemClick(int position);
	}
	
}
