/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel): the vertical wheel used
 * in the layouts as <antistatic.spinnerwheel.WheelVerticalView>. All the work is in AbstractWheel,
 * which lays items out top to bottom.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
