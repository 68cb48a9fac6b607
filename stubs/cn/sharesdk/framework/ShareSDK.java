/*
 * Stand-in for the ShareSDK sign-in API (cn.sharesdk.framework): hands out the platform objects
 * ("QQ", "SinaWeibo", ...).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
