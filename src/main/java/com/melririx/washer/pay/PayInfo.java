package com.melririx.washer.pay;

/**
 * 支付信息
 *
 */
public class PayInfo {
    //Alipay PID
    public static final String AlipayPID = "YOUR_ALIPAY_PID";


    //Alipay Secret
    public static final String AlipaySecret = "YOUR_ALIPAY_SECRET";
}
