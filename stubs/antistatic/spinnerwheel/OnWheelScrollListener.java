/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): listener told when a
 * touch drag of a wheel starts and ends.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
