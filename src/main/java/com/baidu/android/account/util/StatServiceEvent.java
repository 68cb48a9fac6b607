/*
 * Holds the fixed identifiers handed to the statistics layer when user actions are recorded. There
 * are numeric codes for registration and login attempts and their successes, and string keys for
 * clicks, payment steps, recharge selections, screen entries and login statistics. Nothing here is
 * computed; callers only read the constants. Changing a value therefore changes what is reported
 * under that identifier and separates new data from data already collected under the old one.
 */
package com.baidu.android.account.util;

/**
 * 统计用户行为上传字段
 */
public final class StatServiceEvent {
    /**
     * The private constructor keeps the class a holder of constants only, so it is never
     * instantiated.
     */
    private StatServiceEvent() {
        
    }
    
    /**
     * Numeric codes come in pairs where the success code is the attempt code plus one, e.g. 2606
     * for the one-key registration event and 2607 for its success. The pairs run from 2606 through
     * 2619 without gaps, so a new pair needs codes outside that range to stay unique.
     */
    public static final int USER_ONEKEY_REG_EVENT = 2606;  //一键注册事件
    public static final int USER_ONEKEY_REG_SUUESS = 2607;  //一键注册成功事件

    // 正常注册
    public static final int USER_NORMAL_REG__EVENT = 2608;  //注册事件
    public static final int USER_NORMAL_REG_SUUESS = 2609;  //注册成功事件

    //qq登录
    public static final int USER_QQ_LOGIN__EVENT = 2610;  //qq登录事件
    public static final int USER_QQ_LOGIN__SUUESS = 2611;  //qq登录成功事件
 
    //sina登录
    public static final int USER_SINA_LOGIN__EVENT = 2612;  //sina登录事件
    public static final int USER_SINA_LOGIN__SUUESS = 2613;  //sina登录成功事件

    //多酷登录
    public static final int USER_DUOKU_LOGIN__EVENT = 2614;  //多酷登录事件
    public static final int USER_DUOKU_LOGIN__SUUESS = 2615;  //多酷登录成功事件

    //手机登录
    public static final int USER_SMS_LOGIN__EVENT = 2616;  //手机登录事件
    public static final int USER_SMS_LOGIN__SUUESS = 2617;  //手机登录成功事件

    //正常登录 --用户名 密码方式登录
    public static final int USER_NOR_LOGIN__EVENT = 2618;  //正常登录事件
    public static final int USER_NOR_LOGIN__SUUESS = 2619;  //正常登录成功事件

    //点击退出按钮
    public static final String LOGOUT_CLICK_EVENT = "logoutClick";

    //点击 左上角头像
    public static final String HEAD_IMAGE_CLICK_EVENT = "headImageClick";
    
    //添加新的银行卡
    public static final String ADD_NEW_CARD_EVENT = "addNewCard";
    
    //支付结果
    public static final String PAY_RESULT_EVENT = "payResult";

    //选择支付方式
    public static final String SELECT_PAY_TYPE_ENVENT = "selectPayType";
    
    //设置支付密码
    public static final String SETTING_PWD_EVENT = "SetPwd";
    
    //获取短信验证码
    public static final String GET_MESAGE_VODE_ENVENT = "getMesageVode";
    
    //确认支付（点击确认支付按钮）
    public static final String SELECT_CONDIRM_PAY_ENVENT = "confirmPay";
    

    //查询银行卡
    public static final String BANK_CARD_QUERY_EVENT = "bankCardQuery";

    //选中的话费充值运营商
    public static final String PHONE_SELECTED_OPERATOR = "phoneSeledOperator";
    //选中的话费充值商品
    public static final String PHONE_SELECTED_VALUE = "phoneSeledValue";
    
    //选中的游戏点卡运营商
    public static final String GAME_SELECTED_OPERATOR = "gameSeledOperator";
    //选中的游戏点卡商品
    public static final String GAME_SELECTED_VALUE = "gameSeledValue";
    
    //选中的普通充值卡运营商
    public static final String SMS_SELECTED_OPERATOR = "smsSeledOperator";
    //选中的普通充值卡商品
    public static final String SMS_SELECTED_VALUE = "smsSeledValue";
    
    //进入的话费充值运营商
    public static final String PHONE_SELECT_OPERATOR = "phoneselected_operator";
    //进入的话费充值商品
    public static final String PHONE_SELECT_VALUE = "phoneSelValue";
    
    //进入的游戏点卡运营商
    public static final String GAME_SELECT_OPERATOR = "gameSelOperator";
    //进入的游戏点卡商品
    public static final String GAME_SELECT_VALUE = "gameSelValue";
    
    //进入的普通充值卡运营商
    public static final String SMS_SELECT_OPERATOR = "smsSelOperator";
    //进入的普通充值卡商品
    public static final String SMS_SELECT_VALUE = "smsSelValue";
    
    
    
    /**
     * The keys from here on use lower-case words joined by underscores, unlike the camel-case keys
     * above. The exact strings are what get reported, so renaming a constant is harmless but
     * editing its string is not.
     */
    public static final String APP_START = "app_start";
    public static final String EVENT_ENTER_BLANCE = "event_enter_blance";
    
    public static final String EVENT_SMSMESSAGE_STATE = "event_send_sms_state";
    
    public static final String EVENT_ENTER_SMSPAY = "event_enter_sms_pay";
    
    public static final String EVENT_ENTER_FASTEBIND = "event_enter_fast_ebind";
    public static final String EVENT_ENTER_FASTDBIND = "event_enter_fast_dbind";
    public static final String EVENT_ENTER_FASTBOND = "event_enter_fast_bond";
    
    
    /**
     * Unlike the numeric login codes above, this login key is a string, so it fits calls that take
     * a String key rather than an int.
     */
    public static final String LOGIN_STATISTICS = "login_statistics";
}
