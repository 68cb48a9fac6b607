/*
 * Binds a list of Coupon objects into recycled rows of the couponlistitem layout, keeping each
 * row's child views in a ViewHolder stored as the row's tag. A flag fixed at construction picks
 * one of two modes. In selection mode each row shows a checkbox that mirrors the coupon's checked
 * flag, and a tap on a row checks only that coupon and redraws the list. Otherwise the checkbox is
 * hidden, and the row's arrow image, background and text colours follow the coupon's used flag and
 * CouponType. Colours are read from resources once in the constructor and shared by the three
 * styling methods.
 */
package com.melririx.washer.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melririx.washer.R;
import com.melririx.washer.models.Coupon;
import com.melririx.washer.models.CouponType;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	Context context = null;
	
	/**
	 * Only the constructor sets this. When true, getView shows the checkbox and wires
	 * single-selection clicks; when false, it applies state-based styling instead.
	 */
	boolean showCheckBox = false;//是在选择优惠券页显示的还是在优惠券页显示的
	
	public List<Coupon> getCouponList() {
		return couponList;
	}

	/**
	 * Replaces the backing list by reference and does not notify, so callers must call
	 * notifyDataSetChanged for the ListView to redraw.
	 */
	public void setCouponList(List<Coupon> couponList) {
		this.couponList = couponList;
	}

	/**
	 * Starts empty, so getCount returns 0 before setCouponList is called. OnItemClickListener also
	 * changes the checked flags of these same objects in place.
	 */
	List<Coupon> couponList = new ArrayList<Coupon>();
	
	
	/**
	 * Resolved once from resources in the constructor and reused on every bind rather than looked
	 * up per row.
	 */
	int  lightBlackColor;
	int blackColor;
	int WhiteColor;
	
	/**
	 * Defaults to the mode without checkboxes, where rows are styled by coupon state.
	 */
	public CouponListAdapter(Context context){
		this(context, false);
	}
	
	public CouponListAdapter(Context context, boolean showCheckBox) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.showCheckBox = showCheckBox;
		Resources res = context.getResources();
		WhiteColor = res.getColor(R.color.white);
		lightBlackColor = res.getColor(R.color.lightblack);
		blackColor = res.getColor(R.color.black);
	}

	@Override
	public int getCount() {
		return couponList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Inflation and findViewById run only for a new row; a recycled row already carries its
		// ViewHolder in the tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.couponlistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.couponitem_checkBox);
			viewHolder.leftArrowImageView = (ImageView)convertView.findViewById(R.id.couponitem_leftarr);
			viewHolder.containerView = convertView.findViewById(R.id.couponitem_Container);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.couponitem_priceTextView);
			viewHolder.categoryTextView = (TextView)convertView.findViewById(R.id.couponitem_categoryTextView);
			viewHolder.conditionTextView = (TextView)convertView.findViewById(R.id.couponitem_conditionTextView);
			viewHolder.stateTextView = (TextView)convertView.findViewById(R.id.couponitem_stateTextView);
			viewHolder.rmbView = (TextView) convertView.findViewById(R.id.couponitem_rmbTextView);
			viewHolder.percentView =(TextView) convertView.findViewById(R.id.couponitem_percentTextView);
			viewHolder.rootView = convertView.findViewById(R.id.couponitem_rootView);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position indexes couponList directly, so the list must not shrink between getCount and
		// getView unless the adapter is notified.
		Coupon coupon = couponList.get(position);
		
		viewHolder.priceTextView.setText(coupon.getPriceString());
		viewHolder.categoryTextView.setText(coupon.getCategoryString());
		viewHolder.conditionTextView.setText(coupon.getConditionString());
		viewHolder.stateTextView.setText(coupon.getStateString());

		// Exactly one unit label is made visible. Both are set on every bind because a recycled
		// row may still hold the other coupon's visibility.
		if(coupon.isPercentCoupon()){
			viewHolder.rmbView.setVisibility(View.GONE);
			viewHolder.percentView.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.rmbView.setVisibility(View.VISIBLE);
			viewHolder.percentView.setVisibility(View.GONE);
		}
		
		
		// In selection mode the checkbox state is read only from the model, so a tap has to update
		// the model and redraw for the box to change.
		if(showCheckBox){
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setChecked(coupon.isChecked());
			// A new listener is made on each bind, so the position it captures matches the coupon
			// this row now shows.
			viewHolder.rootView.setOnClickListener(new OnItemClickListener(position));
		}
		else{
			viewHolder.checkBox.setVisibility(View.GONE);
			changeUI(viewHolder, coupon);
		}
		return convertView;
	}
	
	
	//根据优惠券状态修改UI
	private void changeUI(ViewHolder viewHolder, Coupon coupon) {
		// A used coupon gets the same greyed outdate styling as an expired one, whatever its
		// CouponType; the type is checked only for unused coupons.
		if(coupon.isUsed()){//优惠券是否已使用
			changeUIToOutDate(viewHolder);
		}
		else if(coupon.getCouponType() == CouponType.NotMature){
			changeUIToNotMature(viewHolder);
		}
		else if(coupon.getCouponType() == CouponType.OutDate){
			changeUIToOutDate(viewHolder);
		}
		else if(coupon.getCouponType() == CouponType.Useable){
			changeUIToUseable(viewHolder);
		}
	}

	//未成熟优惠券UI
	private void changeUIToNotMature(ViewHolder viewHolder) {
		// Not-mature styling uses the unenable arrow and background, with all six text views in
		// white.
		viewHolder.leftArrowImageView.setImageResource(R.drawable.coupon_unenable_leftarr);
		viewHolder.containerView.setBackgroundResource(R.drawable.couponitem_unenable_bg);
		viewHolder.categoryTextView.setTextColor(WhiteColor);
		viewHolder.conditionTextView.setTextColor(WhiteColor);
		viewHolder.stateTextView.setTextColor(WhiteColor);
		viewHolder.percentView.setTextColor(WhiteColor);
		viewHolder.rmbView.setTextColor(WhiteColor);
		viewHolder.priceTextView.setTextColor(WhiteColor);
	}
	
	//过期优惠券UI
	private void changeUIToOutDate(ViewHolder viewHolder) {
		// Outdate styling uses the outdate drawables, with all six text views in light black.
		viewHolder.leftArrowImageView.setImageResource(R.drawable.coupon_outdate_leftarr);
		viewHolder.containerView.setBackgroundResource(R.drawable.couponitem_outdate_bg);
		viewHolder.categoryTextView.setTextColor(lightBlackColor);
		viewHolder.conditionTextView.setTextColor(lightBlackColor);
		viewHolder.stateTextView.setTextColor(lightBlackColor);
		viewHolder.percentView.setTextColor(lightBlackColor);
		viewHolder.rmbView.setTextColor(lightBlackColor);
		viewHolder.priceTextView.setTextColor(lightBlackColor);

	}

	//可使用优惠券UI
	private void changeUIToUseable(ViewHolder viewHolder) {
		
		// Usable styling uses the enable drawables, with all six text views in black.
		viewHolder.leftArrowImageView.setImageResource(R.drawable.coupon_enable_leftarr);
		viewHolder.containerView.setBackgroundResource(R.drawable.couponitem_enable_bg);
		viewHolder.categoryTextView.setTextColor(blackColor);
		viewHolder.conditionTextView.setTextColor(blackColor);
		viewHolder.stateTextView.setTextColor(blackColor);
		viewHolder.percentView.setTextColor(blackColor);
		viewHolder.rmbView.setTextColor(blackColor);
		viewHolder.priceTextView.setTextColor(blackColor);
	}

	/**
	 * Tap handler for a row in selection mode. It keeps the position it was bound to when getView
	 * created it.
	 */
	class OnItemClickListener implements View.OnClickListener{
		int position = 0;
		
		
		public OnItemClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Every coupon is cleared first so that at most one stays checked. For example,
			// tapping row 2 after row 0 leaves only coupon 2 checked.
			for(Coupon coupon:couponList){
				coupon.setChecked(false);
			}
			couponList.get(position).setChecked(true);
			// Redraws the list so that getView re-syncs every visible checkbox from the model.
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Child views of one row, found once at inflation and reused whenever the row is recycled.
	 */
	class ViewHolder{
		public TextView priceTextView;
		public TextView categoryTextView;
		public TextView conditionTextView;
		public TextView stateTextView;
		public TextView rmbView;
		public TextView percentView;
		public CheckBox checkBox;
		public ImageView leftArrowImageView;
		public View containerView;
		public View rootView;
	}
}
