/*
 * A ListView whose three-argument setAdapter wraps the given adapter in a
 * SlideExpandableListAdapter using two view ids.
 */
package com.melririx.washer.widget.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows expand and collapse through a SlideExpandableListAdapter.
 */
public class ActionSlideExpandableListView extends ListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wraps the adapter so that the view with toggleButtonId in each row shows or hides the view
	 * with expandableViewId. getAdapter() then returns the SlideExpandableListAdapter.
	 */
	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
		// The ids are looked up in every row, so each row layout must contain both views; the
		// plain setAdapter of ListView still installs an adapter unwrapped.
		super.setAdapter(new SlideExpandableListAdapter(adapter, toggleButtonId, expandableViewId));
	}
}
