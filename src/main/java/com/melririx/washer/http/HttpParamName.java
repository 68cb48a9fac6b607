package com.melririx.washer.http;

/**
 * Each value is the key sent to the server. A constant can be renamed freely, but changing its
 * value changes the request.
 */
public class HttpParamName {
	/**
	 * 共用参数类名
	 */
	public static final String fr="fr";  //强制登录（0或无：否，1：是）
	public static final String av="av";  //app版本
	public static final String mc="mc";  //手机型号
	public static final String net="net";  //网络型号
	public static final String sv="sv";  //系统版本号
	/**
	 * 用户权限验证
	 */
	public static final String username="username";  //会员名
	public static final String token="token";  //会员口令
	public static final String access_token="access_token";  //访问令牌
	/**
	 * 地址设置
	 */
	public static final String addressid="aid";  //地址id
	/**
	 * The constant is named provice, but the key sent is "province".
	 */
	public static final String provice="province";  //省会
	public static final String city="city";  //城市
	public static final String area="area";  //收件人镇或者区
	public static final String zip_code="zip_code"; //邮编码
	public static final String address="address";  //地址
	public static final String phone="phone";  //电话
	public static final String code="code";  //中国区域代码
	public static final String email="email";  //邮箱
	public static final String setdefault="set_default";  //设置默认
	/**
	 * Sent as "pn".
	 */
	public static final String pageno="pn";  //页码
	/**
	 * 优惠券
	 */
	public static final String type="type";  //优惠种类
	
	
	/**
	 * 用户信息 
	 */
	public static final String real_name="real_name"; //昵称
	public static final String password="password"; //密码
	public static final String invited_username="invited_username"; //邀请好友的账号
	
	
	/**
	 * 物流信息 
	 */
	public static final String lg_id="lg_id"; //物流公司id
	
	/**
	 * 订单信息 
	 */
	public static final String payment="payment"; //付款情况
	public static final String invoice="invoice"; //发票
	/**
	 * The start and end keys differ only by their suffix, _0 and _1.
	 */
	public static final String get_time_start="get_time_0"; //取货时间0:AM   1:PM
	public static final String get_time_end="get_time_1";
	public static final String return_time_start="return_time_0"; //送回时间0:AM   1:PM
	public static final String return_time_end="return_time_1";
	public static final String bid="bid"; //订单号
	public static final String clothes="clothes"; //衣服信息
	public static final String deleted="deleted"; //是否删除衣物
	/**
	 * Sent as "cid" and "gid", which differ from the constant names.
	 */
	public static final String clothId="cid"; //衣物id
	public static final String categoryId="gid"; //衣物种类id
	
	
	/**
	 * 意见反馈 
	 */
	public static final String content="content"; //反馈内容
	/**
	 * 订单评价 
	 */
	public static final String score="score"; //分数
	public static final String rate="rate"; //1满意，2不满意
	public static final String comment="comment"; //评论
	public static final String feedback="feedback"; //留言
	/**
	 * 第三方登陆
	 */
	public static final String third_name="third_name"; //第三方登陆名称
	public static final String third_tag="third_tag"; //第三方登陆标识
	public static final String third_uid="third_uid"; //第三方登陆标识id
}
