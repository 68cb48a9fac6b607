/*
 * Distinct request codes, 1000 through 1007, for telling apart the results of activities started
 * for a result.
 */
package com.melririx.washer.models;

public class ActivityRequestCode {
	public final static int PAYMENTMODE = 1000;
	public final static int GETCLOTHDATE = 1001;
	public final static int SEEDCLOTHDATE = 1002;
	public final static int ADDRESS = 1003;
	public final static int SCORE = 1004;
	public final static int CHANGEHEAD = 1005;
	public final static int CART_REMARK = 1006;
	public final static int CHOOSECOUPON = 1007;
}
