/*
 * Captures a view's measured width and height when the object is constructed; they are stored as
 * ints, so later re-measuring of the view does not update them.
 */
package com.melririx.washer.data;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录父视图的测量尺寸
 */
public class ClothViewData {
	private static Map<Integer,List<View>> childViewMap = new HashMap<Integer, List<View>>();
	int parentWidth;
	int parentHeight;

	public ClothViewData(View targetView) {
		// Measured sizes read 0 until the view has gone through a measure pass.
		parentWidth = targetView.getMeasuredWidth();
		parentHeight = targetView.getMeasuredHeight();

	}


	
}
