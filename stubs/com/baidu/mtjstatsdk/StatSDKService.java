/*
 * Stand-in for the Baidu Mobstat (mtj) analytics SDK: StatSDKService with the static calls
 * util.StatisticsUtil makes. Nothing is recorded or sent; every method does nothing.
 */
package com.baidu.mtjstatsdk;

import android.content.Context;

public class StatSDKService {

	public static void setAppChannel(Context context, String channel, boolean withChannel, String appKey) {
	}

	public static void onResume(Context context, String appKey) {
	}

	public static void onPause(Context context, String appKey) {
	}

	public static void onEvent(Context context, String eventId, String label, String appKey) {
	}

	public static void onEventDuration(Context context, String eventId, String label, long milliseconds, String appKey) {
	}

	public static void onEventStart(Context context, String eventId, String label, String appKey) {
	}

	public static void onEventEnd(Context context, String eventId, String label, String appKey) {
	}
}
