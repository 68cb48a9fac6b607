/*
 * Mutable selectable payment option with an id, display name and code.
 */
package com.melririx.washer.models;

import java.io.Serializable;

public class PaymentMode implements Serializable{
	public int id = 0;
	public boolean isChecked = false;
	//支付方式
	public String payment;
	
	public String code = "";
}
