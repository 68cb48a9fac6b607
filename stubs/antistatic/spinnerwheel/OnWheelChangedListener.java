/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): listener told when the
 * current item of a wheel changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

	/**
	 * @param wheel the wheel whose current item changed
	 * @param oldValue the previous current item
	 * @param newValue the new current item
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
