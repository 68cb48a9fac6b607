/*
 * Process-wide static device and app details; each string defaults to "unknown" and the version
 * code to 1.
 */
package com.melririx.washer.models;

/**
 * 系统信息
 */
public class SystemInfo {
	public static String appVersion = "unknown";
	public static String systemVersion = "unknown";
	public static String machineName = "unknown";
	public static String netType = "unknown";
	public static int appVersionCode = 1;
}
