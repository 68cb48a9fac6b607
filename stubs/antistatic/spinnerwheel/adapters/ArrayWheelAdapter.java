/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): text adapter over an
 * array; an item's text is the element itself if it is a CharSequence, else its toString().
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// No range check here; the library returns null outside the array.
		T item = items[index];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
