/*
 * Binds a list of consignee addresses to list rows and turns row gestures into actions. getView
 * fills a new or recycled row through a view holder, then attaches fresh listeners that capture
 * the row's position. A tap opens the address editor for that entry. A long press, or a tap on the
 * pin of a non-default entry, goes to the registered OnActionListener with the position and the
 * consignee id. The adapter keeps the list passed to setConsigneeList as its own field, so changes
 * to that list appear on the next redraw.
 */
package com.melririx.washer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melririx.washer.R;
import com.melririx.washer.activities.AddressEditerActivity;
import com.melririx.washer.models.Consignee;
import com.melririx.washer.viewholders.AddressListItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	/**
	 * Both callbacks receive the list position and the id of the consignee found at that position
	 * when the gesture happens.
	 */
	public static interface OnActionListener {
		public void OnDeleteButtonClick(int position, int consigneeId);

		public void OnSetDefaultClick(int position, int consigneeId);
	}

	Context context;
	/**
	 * Starts empty, so getCount returns 0 until a list is set; a list passed to setConsigneeList
	 * must not be null, because getCount calls size on it.
	 */
	List<Consignee> consigneeList = new ArrayList<Consignee>();
	boolean selectable = false;
	LayoutInflater inflater;
	OnActionListener onActionListener;

	public List<Consignee> getConsigneeList() {
		return consigneeList;
	}

	public void setConsigneeList(List<Consignee> consigneeList) {
		this.consigneeList = consigneeList;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.onActionListener = onActionListener;
	}

	public AddressListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return consigneeList.size();
	}

	@Override
	public Object getItem(int position) {
		return consigneeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every row; rows are identified by position and consignee id instead.
		return 0;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		AddressListItemViewHolder viewHolder = null;
		final Consignee consignee = consigneeList.get(positon);
		// A new row is inflated and its child views are looked up once and cached in a holder
		// stored as the tag; a recycled row gets the holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.addresslistitem, null);
			viewHolder = new AddressListItemViewHolder();
			viewHolder.addressTextView = (TextView) convertView
					.findViewById(R.id.addressItem_Address);
			viewHolder.consigneeNameTextView = (TextView) convertView
					.findViewById(R.id.addressItem_ConsigneeName);
			viewHolder.mobileNoTextView = (TextView) convertView
					.findViewById(R.id.addressItem_MobileNo);
			viewHolder.pinImageView = (ImageView) convertView
					.findViewById(R.id.addressItem_Pin);
			viewHolder.arrowView = (View) convertView
					.findViewById(R.id.addressItem_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AddressListItemViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every bind, recycled rows included, because each one captures
		// a position; keeping the old ones would act on the entry the row showed before.
		convertView.setOnLongClickListener(new ItemLongClickListener(positon));
		convertView.setOnClickListener(new ToEditArrowClickListener(positon));
		// Province, city, area and street address are joined with no separator.
		viewHolder.addressTextView.setText(consignee.getProvince()
				+ consignee.getCity() + consignee.getArea()
				+ consignee.getAddress());
		viewHolder.consigneeNameTextView.setText(consignee.getConsignee());
		viewHolder.mobileNoTextView.setText(consignee.getMobileNo());
		// The default entry gets the checked pin and no pin listener; other entries get a listener
		// that asks to become default. The listener has to be cleared because a recycled row may
		// still hold one from a non-default entry.
		if (consignee.isDefault()) {
			viewHolder.pinImageView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.pin_checked));
			viewHolder.pinImageView.setOnClickListener(null);
		} else {
			viewHolder.pinImageView.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.pin_unchecked));
			viewHolder.pinImageView
					.setOnClickListener(new SetDefaultClickListener(positon));
		}

		return convertView;
	}

	class ToEditArrowClickListener implements View.OnClickListener {

		int position = 0;

		public ToEditArrowClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Opens the editor in edit mode with the consignee at the captured position as an
			// extra. The context must be an Activity for the cast to succeed, and the result comes
			// back to that activity with request code 1.
			Intent intent = new Intent(context, AddressEditerActivity.class);
			intent.putExtra("isedit", true);
			intent.putExtra("consignee", consigneeList.get(position));
			((Activity) context).startActivityForResult(intent, 1);

		}
	}

	class ItemLongClickListener implements View.OnLongClickListener {

		int position = 0;

		public ItemLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// A long press is reported as a delete request. It returns true even with no listener
			// set, which consumes the event so no click follows the long press.
			if (onActionListener != null) {
				onActionListener.OnDeleteButtonClick(this.position,
						consigneeList.get(position).getConsigneeId());
			}
			return true;
		}

	}

	class SetDefaultClickListener implements View.OnClickListener {
		int position = 0;

		public SetDefaultClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only reached for entries that are not the default, since getView attaches this
			// listener only to those.
			if (onActionListener != null) {
				onActionListener.OnSetDefaultClick(this.position,
						consigneeList.get(position).getConsigneeId());
			}
		}
	}

}
