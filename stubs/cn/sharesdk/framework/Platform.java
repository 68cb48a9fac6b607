/*
 * Stand-in for the ShareSDK sign-in API (cn.sharesdk.framework): one sign-in platform. No server
 * or web page is involved: authorize() always succeeds, and the user id and token are derived from
 * the platform name and the device's ANDROID_ID (the package name when there is none), so the same
 * device gets the same answer for a platform every time. The listener is called on the UI thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

public class Platform {

	private Context context;
	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** the sign-in data, or null before authorize() has answered */
	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		String local = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (local == null || local.length() == 0) {
			local = context.getPackageName();
		}
		db = new PlatformDb(sha1("uid|" + name + "|" + local).substring(0, 16),
				sha1("token|" + name + "|" + local));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this);
				}
			}
		});
	}

	private static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
