/*
 * Supplies the two views the base adapter needs by looking up fixed ids inside each row.
 */
package com.melririx.washer.widget.expandablelistview;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Finds the toggle button and the expandable part of a row by their ids.
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	private int toggleButtonId;
	private int expandableViewId;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public View getExpandToggleButton(View parent) {
		// findViewById searches the whole row, so the button can sit at any depth in it.
		return parent.findViewById(toggleButtonId);
	}

	@Override
	public View getExpandableView(View parent) {
		// The same applies to the expandable part, which the base adapter shows or hides on each
		// click.
		return parent.findViewById(expandableViewId);
	}
}
