/*
 * A remark text with a flag marking whether it is selected.
 */
package com.melririx.washer.models;

public class Remark {
	public boolean isChecked = false;
	public String remark;
}
