/*
 * Shows an order's CartClothes lines as rows of the orderdetailproductlistitem layout, each with
 * the cloth name, price, count and an icon. Rows are recycled through an
 * OrderDetailProductListItemViewHolder kept in the row tag. Icons load asynchronously through
 * Universal Image Loader, using display options built once in the constructor.
 */
package com.melririx.washer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melririx.washer.R;
import com.melririx.washer.models.CartClothes;
import com.melririx.washer.models.Cloth;
import com.melririx.washer.viewholders.OrderDetailProductListItemViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailClothListAdapter extends BaseAdapter {

	List<CartClothes> cartClothesList = new ArrayList<CartClothes>();
	
	LayoutInflater inflater ;
	
	Context context;
	
	DisplayImageOptions displayImageOptions ;
	
	public OrderDetailClothListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The options cache decoded icons in memory and on disk and honour EXIF orientation. They
		// decode to RGB_565, which uses two bytes per pixel instead of four.
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	
	/**
	 * Replaces the list by reference without notifying, so the caller triggers the redraw.
	 */
	public void setCartClothes(List<CartClothes> cartClothes){
		this.cartClothesList = cartClothes;
	}
	
	@Override
	public int getCount() {
		return cartClothesList.size();
	}

	@Override
	public Object getItem(int position) {
		return cartClothesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailProductListItemViewHolder orderDetailProductListItemViewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.orderdetailproductlistitem, null);
			orderDetailProductListItemViewHolder = new OrderDetailProductListItemViewHolder();
			orderDetailProductListItemViewHolder.clothNameTextView = (TextView) convertView.findViewById(R.id.odli_nameTextView);
			orderDetailProductListItemViewHolder.clothPriceTextView = (TextView) convertView.findViewById(R.id.odli_priceTextView);
			orderDetailProductListItemViewHolder.countTextView  =(TextView) convertView.findViewById(R.id.odli_countTextView);
			orderDetailProductListItemViewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.odli_iconImageView);
			
			convertView.setTag(orderDetailProductListItemViewHolder);
		}
		else{
			orderDetailProductListItemViewHolder = (OrderDetailProductListItemViewHolder) convertView.getTag();
		}
		
		CartClothes cartClothes = cartClothesList.get(position);
		// A null entry is skipped, and none of the row's fields are set for it.
		if(cartClothes != null){
			Cloth cloth = cartClothes.getCloth();
			orderDetailProductListItemViewHolder.clothNameTextView.setText(cloth.getClothName());
			
			// A price of zero shows a fixed text label instead of an amount. Any other price is
			// appended to the yuan sign as Java string concatenation renders it.
			if(cloth.getClothPrice() == 0){
				orderDetailProductListItemViewHolder.clothPriceTextView.setText("询价");
			}
			else{
				orderDetailProductListItemViewHolder.clothPriceTextView.setText("￥" + cloth.getClothPrice());
			}
			
			// Concatenating with an empty string turns the count into text. Passing an int
			// straight to setText would be read as a string resource id.
			orderDetailProductListItemViewHolder.countTextView.setText(cartClothes.getCount() + "");
			
			// The icon URL is a fixed base followed by the cloth's icon file name. The ImageLoader
			// singleton must already be initialised with a configuration before this first call.
			ImageLoader.getInstance().displayImage("http://api.laundry-service.example/media/" + 
					cartClothes.getCloth().getIconFileName(), orderDetailProductListItemViewHolder.iconImageView, displayImageOptions);
			
		}
		
		return convertView;
	}

}
