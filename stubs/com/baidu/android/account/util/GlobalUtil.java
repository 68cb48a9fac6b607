package com.baidu.android.account.util;

import android.app.Activity;

/**
 * Stand-in for the wallet SDK's dialog helpers: show/dismiss an activity's managed dialog on the UI
 * thread, ignoring a finishing activity or a dialog that was never shown.
 */
public class GlobalUtil {

	@SuppressWarnings("deprecation")
	public static void safeShowDialog(final Activity activity, final int id) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.showDialog(id);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public static void safeDismissDialog(final Activity activity, final int id) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					activity.dismissDialog(id);
				} catch (IllegalArgumentException e) {
					// never shown
				}
			}
		});
	}
}
