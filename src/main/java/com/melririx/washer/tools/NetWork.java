/*
 * Reports whether the device has an active network that is currently available.
 */
package com.melririx.washer.tools;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetWork{
	//check is network is available
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is false; otherwise it is the network's own
		// isAvailable result.
		return cm.getActiveNetworkInfo() == null ? false:cm.getActiveNetworkInfo().isAvailable();
	}
}
