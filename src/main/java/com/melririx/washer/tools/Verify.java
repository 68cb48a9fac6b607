/*
 * Checks input format with regular expressions that must match the whole string.
 */
package com.melririx.washer.tools;

/**
 * 输入格式校验
 */
public class Verify {

	/**
	 * 大陆手机号：以1开头的11位数字
	 */
	public static boolean isCellphone(String str) {
		return str.matches("^1\\d{10}$");
	}

	/**
	 * Gives the same answer as isCellphone.
	 */
	public static boolean isMobileNumber(String str) {
		return isCellphone(str);
	}

	public static boolean isEmail(String str) {
		return str.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}
}
