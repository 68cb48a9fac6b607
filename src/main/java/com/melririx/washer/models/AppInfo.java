/*
 * Mutable holder with no logic: each field is set and read only through its own getter and setter,
 * and the int versionCode is the only field that can be compared numerically.
 */
package com.melririx.washer.models;

/**
 * 服务器上最新版本的信息
 */
public class AppInfo {
	private String fileAddres;
	private String updateMessage;
	private int versionCode;
	private String versionName;

	public String getFileAddres() {
		return fileAddres;
	}
	public void setFileAddres(String fileAddres) {
		this.fileAddres = fileAddres;
	}
	public String getUpdateMessage() {
		return updateMessage;
	}
	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
