/*
 * Records one-time flags in the private "firstrun" preferences file. Each flag reads true until
 * its save method writes false, and removeProfile wipes the file so both flags read true again.
 */
package com.melririx.washer.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckIsFirstRun {
	public static boolean isFirstRun(Context context) {
		// A missing key counts as a first run, so a fresh install returns true.
		final SharedPreferences settings = context.getSharedPreferences("firstrun", context.MODE_PRIVATE);
		return settings.getBoolean("firstrun", true);
	}
	
	public static void saveFirstRun(Context context) {
		final SharedPreferences settings = context.getSharedPreferences("firstrun", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstrun", false);
		// commit writes synchronously, so an isFirstRun call made right after this already sees
		// false.
		editor.commit();
	}
	
	public static boolean isFirstRunChooseCloth(Context context) {
		final SharedPreferences settings = context.getSharedPreferences("firstrun", context.MODE_PRIVATE);
		return settings.getBoolean("firstruncc", true);
	}
	
	public static void saveFirstRunChooseCloth(Context context) {
		final SharedPreferences settings = context.getSharedPreferences("firstrun", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstruncc", false);
		editor.commit();
	}
	
	public static void removeProfile(Context context){
		final SharedPreferences settings = context.getSharedPreferences("firstrun", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clears every key in the file, resetting both "firstrun" and "firstruncc".
		editor.clear();
		editor.commit();
	}
}
