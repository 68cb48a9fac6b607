/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): what a wheel asks its
 * adapter for.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * @param index item index, 0 to getItemsCount()-1
	 * @param convertView a view to reuse, or null
	 * @param parent the group the view is measured for (the view is not added to it)
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
