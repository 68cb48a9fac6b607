/*
 * Serializable order record: pickup and return time windows, consignee details copied in as plain
 * strings, payment details and the cart lines being ordered. Every field has a getter and a setter
 * with no checks, so values stay exactly as the caller sets them. The item list, comment, score,
 * coupon, paid amount and charge start with defaults rather than null.
 */
package com.melririx.washer.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单。时间格式为 "yyyy-MM-dd HH:mm[:ss]"。
 */
public class Order implements Serializable {
	private int orderId;
	private int addressId;
	private String consigneeName;
	private String consigneeAddress;
	private String consigneePhone;
	/**
	 * comment and charge default to an empty string and so are non-null even when never set; the
	 * other String fields start as null.
	 */
	private String comment = "";
	private String createTime;
	private boolean deleted = false;
	/**
	 * The pickup window's start and end come first, then the return window. All four are kept as
	 * text in the format stated above and are never parsed here.
	 */
	private String getTimeStart;
	private String getTimeEnd;
	private String returnTimeStart;
	private String returnTimeEnd;
	private int ownUid;
	private int status;
	private String ext;
	/**
	 * Left null until set. PaymentMode and CartClothes must themselves be serializable for an
	 * Order to go through Java serialization.
	 */
	private PaymentMode paymentMode;
	private boolean immediate = false;
	private int expressId;
	/**
	 * total is a float while paid is a double, so copying one into the other widens or narrows the
	 * precision.
	 */
	private float total;
	/**
	 * Starts as an empty list, but setClothItems stores the caller's list object itself, which the
	 * order then shares with the caller.
	 */
	private List<CartClothes> clothItems = new ArrayList<CartClothes>();
	/**
	 * score and couponId both default to 0.
	 */
	private int score = 0;
	private int couponId = 0;
	private double paid = 0;
	private String charge = "";

	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getAddressId() {
		return addressId;
	}
	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	public String getConsigneeAddress() {
		return consigneeAddress;
	}
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}
	public String getConsigneePhone() {
		return consigneePhone;
	}
	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public String getGetTimeStart() {
		return getTimeStart;
	}
	public void setGetTimeStart(String getTimeStart) {
		this.getTimeStart = getTimeStart;
	}
	public String getGetTimeEnd() {
		return getTimeEnd;
	}
	public void setGetTimeEnd(String getTimeEnd) {
		this.getTimeEnd = getTimeEnd;
	}
	public String getReturnTimeStart() {
		return returnTimeStart;
	}
	public void setReturnTimeStart(String returnTimeStart) {
		this.returnTimeStart = returnTimeStart;
	}
	public String getReturnTimeEnd() {
		return returnTimeEnd;
	}
	public void setReturnTimeEnd(String returnTimeEnd) {
		this.returnTimeEnd = returnTimeEnd;
	}
	public int getOwnUid() {
		return ownUid;
	}
	public void setOwnUid(int ownUid) {
		this.ownUid = ownUid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public PaymentMode getPaymentMode() {
		return paymentMode;
	}
	public void setPaymentMode(PaymentMode paymentMode) {
		this.paymentMode = paymentMode;
	}
	public boolean isImmediate() {
		return immediate;
	}
	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}
	public int getExpressId() {
		return expressId;
	}
	public void setExpressId(int expressId) {
		this.expressId = expressId;
	}
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public List<CartClothes> getClothItems() {
		return clothItems;
	}
	public void setClothItems(List<CartClothes> clothItems) {
		this.clothItems = clothItems;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getCouponId() {
		return couponId;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public double getPaid() {
		return paid;
	}
	public void setPaid(double paid) {
		this.paid = paid;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
}
