/*
 * Wraps a ListAdapter and remembers which positions are open. Every getView call rebinds the
 * returned row's toggle button and expandable part to that position. Subclasses say how to find
 * those two views inside a row; all other ListAdapter calls go straight to the wrapped adapter.
 */
package com.melririx.washer.widget.expandablelistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a ListAdapter and gives every row a toggle button that shows or hides an expandable part
 * of the row. Everything else is handed to the wrapped adapter, so its notifyDataSetChanged
 * reaches the list directly.
 */
public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

	/**
	 * itemView is the whole row, clickedView the toggle button.
	 */
	public interface OnItemExpandCollapseListener {
		public void onExpand(View itemView, View clickedView, int position);

		public void onCollapse(View itemView, View clickedView, int position);
	}

	/**
	 * Must be non-null: every delegating method calls it directly.
	 */
	protected ListAdapter wrapped;
	/** Positions whose expandable part is shown. */
	private Set<Integer> openItems = new HashSet<Integer>();
	private OnItemExpandCollapseListener expandCollapseListener;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		expandCollapseListener = listener;
	}

	/**
	 * Must return the toggle view inside the given row; enableFor sets its click listener without
	 * a null check.
	 */
	public abstract View getExpandToggleButton(View parent);

	/**
	 * Must return the part inside the given row whose visibility is switched; enableFor uses it
	 * without a null check.
	 */
	public abstract View getExpandableView(View parent);

	/**
	 * Binds the row to the position: the expandable part takes that position's open state and
	 * the toggle button switches it. A row bound to an open position is reported through onExpand
	 * again, since a recycled row may still show another position's content.
	 */
	public void enableFor(final View row, final int position) {
		final View button = getExpandToggleButton(row);
		final View target = getExpandableView(row);
		// Visibility is set on every bind, never left as it was, so a recycled row that was open
		// for another position closes here.
		if (openItems.contains(position)) {
			target.setVisibility(View.VISIBLE);
			if (expandCollapseListener != null)
				expandCollapseListener.onExpand(row, button, position);
		} else {
			target.setVisibility(View.GONE);
		}
		// Each bind replaces the button's listener, so a recycled row's click always acts on its
		// current position, not the one it showed before.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click only flips this position in openItems and updates the visibility at
				// once; the list is not notified, so nothing else is rebound.
				if (openItems.contains(position)) {
					openItems.remove(position);
					target.setVisibility(View.GONE);
					if (expandCollapseListener != null)
						expandCollapseListener.onCollapse(row, v, position);
				} else {
					openItems.add(position);
					target.setVisibility(View.VISIBLE);
					if (expandCollapseListener != null)
						expandCollapseListener.onExpand(row, v, position);
				}
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter builds or recycles the row first; the expand state is applied on top
		// of whatever it returned.
		View row = wrapped.getView(position, convertView, parent);
		enableFor(row, position);
		return row;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers register on the wrapped adapter, so its data changes reach the list without
		// passing through this wrapper.
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}
