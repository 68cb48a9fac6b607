/*
 * Base for third-party sign-in. A subclass names a ShareSDK platform in auth(), and authorize()
 * attaches an action listener and starts authorization on that platform. A completed authorization
 * passes the platform's PlatformDb to whatever OnAuthCompleteListener is set at that moment.
 */
package com.melririx.washer.thirdpart;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方登录授权。子类在 auth() 里向某个平台授权，授权完成后在 UI 线程把平台的 PlatformDb
 * （用户 id 和 token）交给 OnAuthCompleteListener。
 */
public abstract class AbsThirdPartAuth {

	protected Context context;
	protected OnAuthCompleteListener onAuthCompleteListener;

	public AbsThirdPartAuth(Context context) {
		this.context = context;
	}

	public void setOnAuthCompleteListener(OnAuthCompleteListener onAuthCompleteListener) {
		this.onAuthCompleteListener = onAuthCompleteListener;
	}

	public abstract void auth();

	/**
	 * 向名为 platformName 的 ShareSDK 平台授权；ShareSDK 在 UI 线程回调。
	 */
	protected void authorize(String platformName) {
		Platform platform = ShareSDK.getPlatform(context, platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform) {
				// The field is read when the callback fires, not when authorize() runs, so a
				// listener set afterwards still receives the result; with none set, the result is
				// dropped.
				if (onAuthCompleteListener != null) {
					onAuthCompleteListener.onAuthComplete(platform.getDb());
				}
			}
		});
		platform.authorize();
	}

	public interface OnAuthCompleteListener {
		void onAuthComplete(PlatformDb platformDb);
	}
}
