/*
 * Shows cloth categories as items with a name and an icon. A category whose checked flag is set
 * loads its checked icon file, and the others load their normal icon. Selection lives in the
 * Category objects, so a caller changes it by updating the flags and then notifying the adapter.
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
import com.melririx.washer.models.Category;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClothCategoryAdapter extends BaseAdapter {

	public class CategoryViewHolder {
		public TextView textView;
		public ImageView imageView;
	}

	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Starts empty; setCategories replaces the reference, so a null list would make getCount fail.
	 */
	List<Category> categories = new ArrayList<Category>();
	DisplayImageOptions displayImageOptions;

	public ClothCategoryAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and every item id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder categoryViewHolder = null;
		// A new view caches its image and text views in a holder stored as its tag; a recycled
		// view gets them back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.cc_category_item,
					null);
			categoryViewHolder = new CategoryViewHolder();
			categoryViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.cate_ImageView);
			categoryViewHolder.textView = (TextView) convertView
					.findViewById(R.id.cate_TextView);

			convertView.setTag(categoryViewHolder);
		} else {
			categoryViewHolder = (CategoryViewHolder) convertView.getTag();
		}
		Category category = categories.get(position);

		// The icon is chosen on every bind, so a recycled view switches image when the checked
		// flag changes. Both addresses are a fixed media base followed by the file name.
		if (category.isChecked()) {
			ImageLoader.getInstance().displayImage(
					"http://api.laundry-app.example/media/" + category.getIconCheckedFileName(),
					categoryViewHolder.imageView, displayImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://api.laundry-app.example/media/" + category.getIconFileName(),
					categoryViewHolder.imageView, displayImageOptions);

		}

		categoryViewHolder.textView.setText(category.getCategoryName());

		return convertView;
	}
}
