/*
 * Four-page intro pager built from drawable images, with indicator images that mark the selected
 * page. Leaving the guide happens in two ways: tapping the last image, or a drag that starts while
 * the last page is showing. jumpOrFinsish posts the start of IndexActivity, saves the first-run
 * flag and finishes, and isStartIndex makes sure this happens only once.
 */
package com.melririx.washer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class GuideActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * The length of this array sets the page count, the bounds in setCurView and the last-page
	 * checks; the indicators are four fixed views looked up separately in onCreate.
	 */
	private static final int[] pics = { R.drawable.wc1, R.drawable.wc2,
			R.drawable.wc3, R.drawable.wc4 };

	private ViewPager vp;
	private GuideAdapter vpAdapter;
	private List<View> views;
	private List<ImageView> pageImageViews = new ArrayList<ImageView>();
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);

			ImageLoader.getInstance().displayImage("drawable://" + pics[i], iv);

			// The tag holds the page index that onClick reads back.
			iv.setTag(i);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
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
		pageImageViews.add((ImageView) findViewById(R.id.imageView4));
	}

	private void setCurView(int position) {
		// Out-of-range positions are ignored, so the pager is never asked for a page that does not
		// exist.
		if (position < 0 || position >= pics.length) {
			return;
		}

		vp.setCurrentItem(position);
	}

	/**
	 * Written by onPageScrollStateChanged and read in onPageScrolled to tell a user drag apart
	 * from settling or idle scrolling.
	 */
	int scrollState = 0;

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {

		// Dragging while on the last page leaves the guide.
		if (page == pics.length - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
			// onPageScrolled fires many times during one drag, so this call repeats; only the
			// first call has any effect because of the isStartIndex guard.
			jumpOrFinsish();
		}
	}

	@Override
	public void onPageSelected(int page) {
		// On page 2, for example, indicators 0, 1 and 3 get the normal background and indicator 2
		// gets the selected one.
		for (int i = 0; i < pageImageViews.size(); i++) {
			ImageView imageView = pageImageViews.get(i);
			if (i == page) {
				imageView.setImageDrawable(this.getResources().getDrawable(
						R.drawable.guidepageselectedbg));
			} else {
				imageView.setImageDrawable(this.getResources().getDrawable(
						R.drawable.guidepagenomalbg));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped image is the page being shown, so on pages before the last, setCurView just
		// selects the page that is already current.
		int position = (Integer) v.getTag();
		if (position == pics.length - 1) {
			jumpOrFinsish();
		} else {
			setCurView(position);
		}
	}

	/**
	 * Once set, it stops repeated scroll or click callbacks from starting IndexActivity again.
	 */
	boolean isStartIndex = false;

	private void jumpOrFinsish() {
		if (!isStartIndex) {
			// The start is posted to the main thread's queue, so it runs after this call has saved
			// the flag and called finish().
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(GuideActivity.this,
							IndexActivity.class);
					startActivity(intent);
				}
			});

			CheckIsFirstRun.saveFirstRun(GuideActivity.this);
			finish();
			isStartIndex = true;
		}
	}
}
