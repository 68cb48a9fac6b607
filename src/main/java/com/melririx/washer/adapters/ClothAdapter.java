/*
 * Fills a grid of clothing cells, each with an icon and a name, at a size that all instances
 * share. getCount pads the grid to at least nine cells, and cells past the end of the list are
 * bound empty with the image and text hidden. setItemSize replaces the shared layout params, and
 * getView applies whatever params are current on every bind, so a size change takes effect once
 * cells are bound again.
 */
package com.melririx.washer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melririx.washer.R;
import com.melririx.washer.models.Cloth;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClothAdapter extends BaseAdapter {

	public class ClothViewHolder {
		public View lineView;
		public ImageView imageView;
		public TextView textView;
	}

	Context context;
	LayoutInflater layoutInflater;
	List<Cloth> clothList = new ArrayList<Cloth>();
	DisplayImageOptions displayImageOptions;

	public ClothAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	public List<Cloth> getClothList() {
		return clothList;
	}

	public void setClothList(List<Cloth> clothList) {
		this.clothList = clothList;
	}

	/**
	 * Static, so one size applies to every ClothAdapter; both values stay 0 until setItemSize is
	 * called.
	 */
	private static int itemWidth = 0;
	private static int itemHeight = 0;
	static AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);

	/**
	 * The params are applied each time a cell is bound; true tells the caller the size changed, so
	 * the cells already bound need binding again.
	 */
	public static boolean setItemSize(int width, int height) {
		// The params are rebuilt even when the size is unchanged. Calling setItemSize(120, 150)
		// twice returns true the first time and false the second.
		boolean changed = width != itemWidth || height != itemHeight;
		itemWidth = width;
		itemHeight = height;
		layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
		return changed;
	}

	@Override
	public int getCount() {
		// At least 9 cells are shown; cells past the list stay empty
		int count = clothList.size();
		// For example, 4 cloths give 9 cells with positions 4 to 8 empty, while 12 cloths give 12
		// cells.
		if (count < 9) {
			count = 9;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read entries through getClothList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClothViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.cc_cloth_item, null);
			viewHolder = new ClothViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.cloth_ImageView);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.cloth_TextView);
			viewHolder.lineView = (View) convertView
					.findViewById(R.id.cloth_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ClothViewHolder) convertView.getTag();
		}
		// Applied on every bind so recycled cells also pick up a size set after they were created.
		convertView.setLayoutParams(layoutParams);
		// Equivalent to position < size; with an empty list, all nine cells take the empty branch.
		if (position <= clothList.size() - 1) {
			Cloth cloth = clothList.get(position);
			ImageLoader.getInstance().displayImage(
					"http://api.laundry-app.example/media/" + cloth.getIconFileName(),
					viewHolder.imageView, displayImageOptions);
			viewHolder.textView.setText(cloth.getClothName());
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			// An empty cell clears its text and image as well as hiding them, so a recycled cell
			// does not keep the previous cloth.
			viewHolder.textView.setText("");
			viewHolder.imageView.setImageDrawable(null);
			viewHolder.textView.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
