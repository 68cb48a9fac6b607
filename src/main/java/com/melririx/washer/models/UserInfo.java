/*
 * Holds the signed-in user's profile and credentials, with three booleans for the active state and
 * the linked QQ and Weibo accounts. Values that look numeric, such as uId, level, score and exp,
 * are kept as strings, so callers parse them themselves. There is no logic beyond plain getters
 * and setters.
 */
package com.melririx.washer.models;

/**
 * 登录用户的信息。字符串默认为""，积分默认为"0"。
 */
public class UserInfo {
	private String username = "";
	private String userToken = "";
	private String password = "";
	private String uId = "";
	private String ourUserName = "";
	private String level = "";
	/**
	 * score is the only String that starts with a digit, so Integer.parseInt on it succeeds before
	 * any server value arrives.
	 */
	private String score = "0";
	private String exp = "";
	private String email = "";
	private String avatar = "";
	private String phoneNumber = "";
	/**
	 * The boolean flags start false and change only through their setters.
	 */
	private boolean is_active = false;
	private boolean bindQQ = false;
	private boolean bindWeibo = false;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getuId() {
		return uId;
	}
	public void setuId(String uId) {
		this.uId = uId;
	}
	public String getOurUserName() {
		return ourUserName;
	}
	public void setOurUserName(String ourUserName) {
		this.ourUserName = ourUserName;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * Accessor names follow the field names as written: isIs_active for is_active and getuId for
	 * uId.
	 */
	public boolean isIs_active() {
		return is_active;
	}
	public void setIs_active(boolean is_active) {
		this.is_active = is_active;
	}
	public boolean isBindQQ() {
		return bindQQ;
	}
	public void setBindQQ(boolean bindQQ) {
		this.bindQQ = bindQQ;
	}
	public boolean isBindWeibo() {
		return bindWeibo;
	}
	public void setBindWeibo(boolean bindWeibo) {
		this.bindWeibo = bindWeibo;
	}
}
