/*
 * Stand-in for the ShareSDK sign-in API (cn.sharesdk.framework): told when a platform action
 * (here only authorize) is done.
 */
package cn.sharesdk.framework;

public interface PlatformActionListener {

	void onComplete(Platform platform);
}
