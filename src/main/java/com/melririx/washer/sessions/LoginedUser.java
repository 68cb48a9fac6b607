/*
 * Holds the signed-in user in one static field that the whole process shares.
 */
package com.melririx.washer.sessions;

import com.melririx.washer.models.UserInfo;

/**
 * 当前登录的用户。null 表示未登录。
 */
public class LoginedUser {
	public static UserInfo userInfo = null;
}
