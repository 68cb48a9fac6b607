/*
 * Writes debug messages to logcat under the tag "washer".
 */
package com.melririx.washer.tools;

public class MakeLog {
	public static void Log(String msgString) {
		android.util.Log.d("washer", msgString);
	}
}
