/*
 * Shows cart entries as rows with a check box, an image, the cloth name, a price and a wheel that
 * picks a quantity from 1 to 99. Row widgets and their listeners are created once per inflated
 * view. Each listener reads the row's position from the widget's tag, and getView rewrites that
 * tag on every bind. The check box and the wheel write into the shared Cart session, looked up by
 * that position, and then notify the OnDataSetChangedListener. The long-click listener set from
 * outside goes on each row's layout, whose tag also holds the position.
 */
package com.melririx.washer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.melririx.washer.R;
import com.melririx.washer.http.implement.Cart.SummitCartService;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.viewholders.CartListItemViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartListAdapter extends BaseAdapter {

	public static interface OnDataSetChangedListener {
		public void OnDataSetChanged();
	}

	Context context;
	OnDataSetChangedListener onDataSetChangedListener;
	LayoutInflater inflater;
	/**
	 * Starts null; getCount and getView dereference it, so setCartItems must be called before the
	 * adapter is shown.
	 */
	List<CartClothes> cartItems = null;
	DisplayImageOptions displayImageOptions;
	/**
	 * The same listener is shared by all rows; inside onLongClick the row is found from the
	 * position stored in the tag of the view passed in.
	 */
	android.view.View.OnLongClickListener onCartItemLongClickListener;

	SummitCartService summitCartService = null;

	public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.onCartItemLongClickListener = onLongClickListener;
	}

	public void setOnDataSetChangedListener(
			OnDataSetChangedListener onDataSetChangedListener) {
		this.onDataSetChangedListener = onDataSetChangedListener;
	}

	public List<CartClothes> getCartItems() {
		return cartItems;
	}

	public void setCartItems(List<CartClothes> cartItems) {
		this.cartItems = cartItems;
	}

	public CartListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Images are cached in memory and on disk and follow EXIF orientation. RGB_565 decoding
		// uses two bytes per pixel instead of four.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {

		return cartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CartListItemViewHolder viewHolder = null;

		final CartClothes cartClothes = cartItems.get(position);

		// Listeners are registered only when a row is inflated, and recycled rows keep them. This
		// works because each listener looks up its position through tags that are reset below on
		// every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cartitem, null);

			viewHolder = new CartListItemViewHolder();

			viewHolder.cartItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.cartitem_Layout);
			viewHolder.cartItemCheckBox = (CheckBox) convertView
					.findViewById(R.id.cartitem_CheckBox);
			viewHolder.cartItemCheckBox
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox) v;
							// The row may be recycled, so the current position is read from the tag
							Cart.getCart().get((Integer) v.getTag())
									.setChecked(checkBox.isChecked());
							// The listener is told only after the Cart session entry has been
							// updated, so it sees the new checked state.
							if (onDataSetChangedListener != null)
								onDataSetChangedListener.OnDataSetChanged();
						}
					});
			viewHolder.cartItemImageView = (ImageView) convertView
					.findViewById(R.id.cartitem_ProImageButton);
			viewHolder.cartItemClothNameTextView = (TextView) convertView
					.findViewById(R.id.cartitem_NameTextView);
			viewHolder.cartItemCountVerticalView = (WheelVerticalView) convertView
					.findViewById(R.id.cartitem_SelectCountView);
			viewHolder.cartItemCountVerticalView
					.addScrollingListener(new OnWheelScrollListener() {
						@Override
						public void onScrollingStarted(AbstractWheel wheel) {
						}

						// Counts change only when a scroll ends, not at intermediate positions;
						// for example, stopping on index 2 stores a count of 3.
						// notifyDataSetChanged redraws the rows so the price text shows the new
						// total.
						@Override
						public void onScrollingFinished(AbstractWheel wheel) {
							// Wheel items start at 1, indices at 0
							Cart.getCart().get((Integer) wheel.getTag())
									.setCount(wheel.getCurrentItem() + 1);
							CartListAdapter.this.notifyDataSetChanged();
							if (onDataSetChangedListener != null)
								onDataSetChangedListener.OnDataSetChanged();
						}
					});

			// Not cyclic, so the wheel stops at 1 and at 99 instead of wrapping, and it shows one
			// number at a time.
			viewHolder.cartItemCountVerticalView.setCyclic(false);
			viewHolder.cartItemCountVerticalView
					.setInterpolator(new AnticipateOvershootInterpolator());
			viewHolder.cartItemCountVerticalView.setVisibleItems(1);

			viewHolder.cartItemPriceTextView = (TextView) convertView
					.findViewById(R.id.cartitem_PriceTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CartListItemViewHolder) convertView.getTag();
		}
		// Tags are set before the null check on every bind, so reused widgets always point at the
		// position currently shown.
		viewHolder.cartItemCheckBox.setTag(position);
		viewHolder.cartItemCountVerticalView.setTag(position);

		if (cartClothes != null) {
			viewHolder.cartItemLayout.setTag(position);
			viewHolder.cartItemLayout.setOnLongClickListener(onCartItemLongClickListener);
			viewHolder.cartItemCheckBox.setChecked(cartClothes.isChecked());
			viewHolder.cartItemClothNameTextView.setText(cartClothes
					.getCloth().getClothName());

			float price = cartClothes.getCloth().getClothPrice();

			// A new 1 to 99 wheel adapter is built on each bind. The stored count becomes a wheel
			// index by subtracting 1, so a count of 3 selects index 2.
			NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
					context, 1, 99);

			numericWheelAdapter.setItemResource(R.layout.cartitem_wheel_item);
			viewHolder.cartItemCountVerticalView
					.setViewAdapter(numericWheelAdapter);
			viewHolder.cartItemCountVerticalView.setCurrentItem(cartClothes
					.getCount() - 1);
			// The unit price decides the label: exactly 0 shows a fixed text instead of an amount,
			// and otherwise the row shows the total price after a currency sign.
			if (price == 0) {
				viewHolder.cartItemPriceTextView.setText("询价");
			} else {
				viewHolder.cartItemPriceTextView.setText("￥"
						+ cartClothes.getTotalPrice());
			}

			// The image address is a fixed media base with the cloth's icon file name appended;
			// loading and caching follow the options built in the constructor.
			ImageLoader.getInstance().displayImage(
					"http://api.laundry-app.example/media/"
							+ cartClothes.getCloth().getIconFileName(),
					viewHolder.cartItemImageView, displayImageOptions);

		}

		return convertView;
	}
}
