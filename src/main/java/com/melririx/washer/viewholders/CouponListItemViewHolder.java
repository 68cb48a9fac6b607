/*
 * Empty holder for a coupon list item; it declares no fields.
 */
package com.melririx.washer.viewholders;

public class CouponListItemViewHolder {

}
