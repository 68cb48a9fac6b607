package com.baidu.android.account.res;

import android.content.Context;

/**
 * Stand-in for the wallet SDK's resource lookup by name: getIdentifier in the app's package (0 for
 * an unknown name).
 */
public class Res {

	public static int layout(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int id(Context context, String name) {
		return get(context, name, "id");
	}

	public static int string(Context context, String name) {
		return get(context, name, "string");
	}

	public static int drawable(Context context, String name) {
		return get(context, name, "drawable");
	}

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
