/*
 * Pages through three full-screen guide images in a ViewPager, with three indicator dots that are
 * updated as pages are selected. It is opened by ChooseClothActivity on its first run. Tapping the
 * last image, or dragging while on the last page, saves the first-run flag and finishes the
 * activity once.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melririx.washer.R;
import com.melririx.washer.adapters.GuideAdapter;
import com.melririx.washer.tools.CheckIsFirstRun;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChooseClothGuideActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private List<View> views;// 引导页图片
	private GuideAdapter vpAdapter;

	private ViewPager vp;
	private List<ImageView> pageImageViews = new ArrayList<ImageView>();
	/**
	 * The number of entries sets the page count, and the last index marks the closing page;
	 * pageImageViews holds one dot per entry.
	 */
	private static final int[] pics = { R.drawable.cc_userguide1,
		R.drawable.cc_userguide2,R.drawable.cc_userguide3}; 
	private int currentIndex;

	/**
	 * The latest state from onPageScrollStateChanged, read by onPageScrolled to tell a user drag
	 * from settling.
	 */
	int scrollState = 0;

	boolean isClosed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseclothguide);

		views = new ArrayList<View>();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < pics.length; i++) {

			ImageView iv = new ImageView(this);
			iv.setBackgroundColor(getResources().getColor(R.color.transparent));
			iv.setLayoutParams(params);
			ImageLoader.getInstance().displayImage("drawable://" + pics[i], iv);
			// The tag stores the page index, which onClick reads back.
			iv.setTag(i);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			iv.setOnClickListener(this);
			views.add(iv);
		}

		vp = (ViewPager) findViewById(R.id.viewpager);

		vpAdapter = new GuideAdapter(views);
		vp.setAdapter(vpAdapter);
		
		vp.setOnPageChangeListener(this);
		
		pageImageViews.add((ImageView) findViewById(R.id.imageView1));
		pageImageViews.add((ImageView) findViewById(R.id.imageView2));
		pageImageViews.add((ImageView) findViewById(R.id.imageView3));
		
	}

	private void setCurView(int position) {
		// Indices outside 0 to pics.length - 1 are ignored.
		if (position < 0 || position >= pics.length) {
			return;
		}
		vp.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Dragging while on the last page, including past its end, closes the guide.
		if (position == pics.length - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
			jumpOrFinsish();
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Example: selecting page 1 gives the second dot the selected drawable and the other two
		// the normal one.
		for (int i = 0; i < pageImageViews.size(); i++) {
			ImageView imageView = pageImageViews.get(i);
			if (i == position) {  
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.guidepageselectedbg));
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.guidepagenomalbg));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the last image closes the guide; any other tap moves the pager to the page that
		// was tapped.
		int position = (Integer) v.getTag();
		if (position == pics.length-1) {
			jumpOrFinsish();
		} else {
			setCurView(position);
		}
	}

	private void jumpOrFinsish() {
		// onPageScrolled can call this many times during one drag; isClosed saves the first-run
		// state and finishes only once.
		if (!isClosed) {
			CheckIsFirstRun.saveFirstRunChooseCloth(ChooseClothGuideActivity.this);
			finish();
			isClosed = true;
		}
	}
}
