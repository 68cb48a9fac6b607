/*
 * Holds one category together with a pair of icon file names that go with the checked flag. It
 * owns a list of Cloth entries.
 */
package com.melririx.washer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 衣物分类。cId 对应服务器的 gid。
 */
public class Category {
	private String categoryName;
	private int cId;
	private String iconFileName;
	private String iconCheckedFileName;
	private boolean checked = false;
	private List<Cloth> cloths;

	/**
	 * The cloths list is created here and has no setter, so callers add to or clear the list
	 * returned by getCloths rather than replacing it.
	 */
	public Category() {
		cloths = new ArrayList<Cloth>();
	}

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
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
	public String getIconCheckedFileName() {
		return iconCheckedFileName;
	}
	public void setIconCheckedFileName(String iconCheckedFileName) {
		this.iconCheckedFileName = iconCheckedFileName;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public List<Cloth> getCloths() {
		return cloths;
	}
}
