/*
 * Stand-in for the ShareSDK sign-in API (cn.sharesdk.framework): what a platform keeps after
 * sign-in, the platform's user id and access token.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String token;

	PlatformDb(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
