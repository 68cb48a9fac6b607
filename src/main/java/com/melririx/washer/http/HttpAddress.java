/*
 * Holds the endpoint URLs the request services use. Most endpoints are ROOTURL plus a path, so
 * ADDRESS_LIST, for example, resolves to ROOTURL + "/address/list". MEDIA and WEBAPP write out the
 * host in full, so changing ROOTURL does not change them. Each address service copies one of the
 * ADDRESS_ values into urlAddress in its constructor.
 */
package com.melririx.washer.http;

public class HttpAddress {
	/**
	 * These are compile-time constants, so Java inlines them into the classes that read them;
	 * after changing a value, recompile those classes as well.
	 */
	public static final String ROOTURL="https://api.service.example";
	/**
	 * 网站相关应用url
	 */
	public static final String MEDIA="https://api.service.example/media/";
	/**
	 * 安卓APP下载地址
	 */
	public static final String WEBAPP="https://api.service.example/media/android/client.apk";
	/**
	 * APP版本信息
	 */
	public static final String APP_UPDATE=ROOTURL+"/app/get_newest_android";
	
	/**
	 * 地址信息
	 */
	public static final String ADDRESS_LIST=ROOTURL+"/address/list";//地址列表
	/**
	 * Read by the address detail service; the id of the address goes in the aid parameter, not in
	 * this path.
	 */
	public static final String ADDRESS_INFO=ROOTURL+"/address/info";//地址详情
	public static final String ADDRESS_ADD=ROOTURL+"/address/add";//新增地址
	public static final String ADDRESS_DELETE=ROOTURL+"/address/delete";//删除地址
	public static final String ADDRESS_UPDATE=ROOTURL+"/address/update";//更新地址信息
	/**
	 * 默认地址
	 */
	public static final String ADDRESS_DEFAULT=ROOTURL+"/address/set_default";
	
	/**
	 * 用户信息模块
	 */
	public static final String USER_INFO=ROOTURL+"/user/info";//用户信息
	public static final String USER_UPDATE=ROOTURL+"/user/update";//更新用户信息
	public static final String USER_BINDEMAIL=ROOTURL+"/user/bind_email";//绑定邮箱
	public static final String USER_UPDATEPASSWORD=ROOTURL+"/user/change_password";//更改密码
	public static final String USER_REGISTER=ROOTURL+"/user/register";//注册
	public static final String USER_LOGIN=ROOTURL+"/user/login";//登陆
	public static final String THIRD_LOGIN=ROOTURL+"/user/third_login";//第三方登陆
	public static final String THIRD_BIND=ROOTURL+"/user/third_bind";//第三方登陆绑定系统已存在的会员账号
	public static final String USER_FEED=ROOTURL+"/user/feedback";//意见反馈
	public static final String USER_HEAD=ROOTURL+"/user/upload_avatar";//上传头像
	
	/**物流信息
	 * 
	 * 
	 */
	public static final String EXPRESS_INFO=ROOTURL+"/logistics/get";//查询物流
	public static final String EXPRESS_LIST=ROOTURL+"/logistics/list";//物流公司列表
	/**
	 * 订单信息
	 */
	public static final String ORDER_SUMMIT=ROOTURL+"/bill/submit";//提交订单
	public static final String ORDER_LIST=ROOTURL+"/bill/list";//订单列表
	public static final String ORDER_INFO=ROOTURL+"/bill/info";//订单详情
	public static final String ORDER_CANCLE=ROOTURL+"/bill/cancel";//取消订单
	public static final String ORDER_SEEDBACK=ROOTURL+"/bill/feedback";//订单评价
	/**衣物信息
	 * 
	 */
	public static final String CLOTH_CATEGORY=ROOTURL+"/cloth/category";//衣物种类
	public static final String CLOTH_LIST=ROOTURL+"/cloth/list";//衣物列表
	public static final String CLOTH_INFO=ROOTURL+"/cloth/info";//衣物详情
	/**
	 * 购物车
	 */
	public static final String CART_LIST=ROOTURL+"/cart/list";//购物车信息列表
	public static final String CART_SUMMIT=ROOTURL+"/cart/submit";//提交购物车
	
	/**
	 * 优惠券
	 */
	public static final String COUPON_List=ROOTURL+"/mycoupon/list";//优惠券信息列表
	public static final String COUPON_ADD=ROOTURL+"/mycoupon/add";//输入优惠码
	public static final String COUPON_CALC=ROOTURL+"/mycoupon/calc";//优惠额
	
}
