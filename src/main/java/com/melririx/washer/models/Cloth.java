/*
 * Plain serializable holder for a cloth item's name, price, icon, id, description and two flags,
 * read and written only through getters and setters.
 */
package com.melririx.washer.models;

import java.io.Serializable;

public class Cloth implements Serializable{
	private String clothName;
	/**
	 * An unset price is 0 and an unset id is 1. By default a cloth is a leaf and not an inquiry,
	 * and the name, icon file name and description start as null.
	 */
	private float clothPrice = 0f;
	private int iconId;
	private int cId = 1;
	private String iconFileName;
	private String descrption;
	private boolean isInquiry = false;
	private boolean isLeaf = true;
	
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public String getClothName() {
		return clothName;
	}
	public void setClothName(String clothName) {
		this.clothName = clothName;
	}
	public float getClothPrice() {
		return clothPrice;
	}
	public void setClothPrice(float clothPrice) {
		this.clothPrice = clothPrice;
	}
	public int getcId() {
		return cId;
	}
	public void setcId(int cId) {
		this.cId = cId;
	}
	public String getIconFileName() {
		return iconFileName;
	}
	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}
	public String getDescrption() {
		return descrption;
	}
	public void setDescrption(String descrption) {
		this.descrption = descrption;
	}
	public boolean isInquiry() {
		return isInquiry;
	}
	public void setInquiry(boolean isInquiry) {
		this.isInquiry = isInquiry;
	}
	public boolean isLeaf() {
		return isLeaf;
	}
	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
}
