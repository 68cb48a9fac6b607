/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): base adapter whose items
 * are text rows. The row is the itemResource layout (or a plain TextView when there is none); the
 * text goes into the view with id itemTextResource, or into the row itself when that is 0 and the
 * row is a TextView.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = inflater.inflate(itemResource, parent, false);
			} else {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				view = textView;
			}
		}
		// No range check is made, unlike the library's adapter, which returns null for an index
		// outside 0..getItemsCount()-1.
		TextView textView = null;
		if (itemTextResource != 0) {
			textView = (TextView) view.findViewById(itemTextResource);
		} else if (view instanceof TextView) {
			textView = (TextView) view;
		}
		if (textView != null) {
			textView.setText(getItemText(index));
		}
		return view;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
