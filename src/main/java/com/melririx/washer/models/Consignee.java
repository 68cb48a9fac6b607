/*
 * Address record filled from the server's address list and passed between screens. Being
 * Serializable lets it ride in an Intent extra, as Selector_ConsigneeActivity does when it returns
 * a pick.
 */
package com.melririx.washer.models;

import java.io.Serializable;

/**
 * 收货地址（收件人）。consigneeId 对应服务器的 aid。
 */
public class Consignee implements Serializable {
	private int consigneeId;
	private String consignee;
	private String mobileNo;
	private String province;
	private String city;
	private String area;
	private String address;
	/**
	 * Stays false unless set; the address-list parser sets it only when the reply carries
	 * set_default.
	 */
	private boolean isDefault = false;

	public int getConsigneeId() {
		return consigneeId;
	}
	public void setConsigneeId(int consigneeId) {
		this.consigneeId = consigneeId;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
