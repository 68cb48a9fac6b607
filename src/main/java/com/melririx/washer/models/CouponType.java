/*
 * Coupon states, each carrying a numeric code; All uses 9.
 */
package com.melririx.washer.models;

public enum CouponType {
	Useable(1),
	NotMature(2),
	OutDate(3),
	All(9);
	private int type = 0;
	CouponType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	
}
