/*
 * Plain holder for the fields that WasherPay.getOrderInfo copies into the Alipay order string. All
 * of them are strings, including the amount, so each goes into the order text exactly as set.
 */
package com.melririx.washer.alipay;

/**
 * 支付宝订单信息
 */
public class PayOrderInfo {

	// 订单号
	private String orderid;
	// 商品名称
	private String subject;
	// 商品详情
	private String content;
	// 金额
	private String price;
	// 服务器异步通知地址
	private String notifyurl;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * No formatting is applied here; this string goes into total_fee unchanged.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getNotifyurl() {
		return notifyurl;
	}

	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}
}
