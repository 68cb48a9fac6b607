package com.baidu.sapi2;

/**
 * Stand-in for the Baidu account (SAPI) sign-in service's settings: the number that fast
 * registration SMS are sent to (a placeholder here).
 */
public class SapiContext {

	public String getFastRegSMSNumber() {
		return "10690000000";
	}
}
