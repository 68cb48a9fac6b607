/*
 * Wraps StatSDKService statistics calls in static helpers that tolerate null input. They cover
 * page lifecycle reports through onResume and onPause, count events through onEvent, and timed
 * events, either as a supplied duration or as an onEventStart and onEventEnd pair. Every helper
 * passes the same app key string and swallows any exception, so a failing statistics call never
 * reaches the caller. The short overloads funnel into the full ones with an empty group. Two
 * further helpers build group strings and name the current network.
 */
package com.baidu.android.account.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.baidu.mtjstatsdk.StatSDKService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsUtil {

    /**
     * Unlike the constants in StatServiceEvent, these keys are not final, so a reassignment
     * changes what every later report sends.
     */
    public static String START_LOGIN = "start_login";

    public static String EVENT_ENTER_SECONDLOGIN = "event_enter_secondlogin";
    public static String EVENT_SECONDLOGIN_SUCCESS = "event_secondlogin_success";
    public static String EVENT_SECONDLOGIN_FAIL = "event_secondlogin_fail";
    public static String EVENT_SECONDLOGIN_SWITCH = "event_secondlogin_switch";

    public static String EVENT_ENTER_FIRSTLOGIN = "event_enter_firstlogin";
    public static String EVENT_CLICK_LOGIN = "event_click_login";
    public static String EVENT_CLICK_ONEKEY = "event_click_onekey";
    public static String EVENT_CLICK_SMSLOGIN = "event_click_smslogin";
    public static String EVENT_LOGIN_SUCCESS = "event_login_success";
    public static String EVENT_LOGIN_FAIL = "event_login_fail";
    public static String EVENT_ONEKEY_SUCCESS = "event_onekey_success";
    public static String EVENT_ONEKEY_FAIL = "event_onekey_fail";

    public static String EVENT_ENTER_SMSLOGIN = "event_enter_smslogin";
    public static String EVENT_CLICK_SMSCODE = "event_click_smscode";
    public static String EVENT_GETSMSCODE_SUCCESS = "event_getsmscode_success";
    public static String EVENT_GETSMSCODE_FAIL = "event_getsmscode_fail";

    public static String EVENT_CLICK_SMSREG = "event_click_smsreg";
    public static String EVENT_SMSREG_SUCCESS = "event_smsreg_success";
    public static String EVENT_SMSREG_FAIL = "event_smsreg_fail";

    /**
     * Process-wide flag guarding initMTJForOnce; nothing in this class resets it.
     */
    private static boolean hasInitMtj = false;

    public static void initMTJForOnce(Context context) {
        try {
            if (null != context && !hasInitMtj) {
                // The flag is set before the SDK call, so if setAppChannel throws, the exception
                // is swallowed and the call is never retried. A null context leaves the flag
                // unset, so a later call with a real context still initializes.
                hasInitMtj = true;
                StatSDKService.setAppChannel(context, "login", true,
                        "YOUR_MTJ_APP_KEY");
            }
        } catch (Exception e) {

        }
    }

    /**
     * activityName is not passed on; the SDK receives only the context and the app key, and a null
     * context skips the call.
     */
    public static void onResume(Context context, String activityName) {
        if (null == context) {
            return;
        }
        try {
            StatSDKService.onResume(context, "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }

    }

    public static void onPause(Context context, String activityName) {
        if (null == context) {
            return;
        }
        try {
            StatSDKService.onPause(context, "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }
    }

    /**
     * 事件统计（次数统计）
     * 
     * @param context
     * @param key
     * @param groupStr
     */
    public static void onEvent(final Context context, final String key,
            final String groupStr) {
        // A null context or a null or empty key drops the event silently. A null group becomes an
        // empty string, so the SDK always receives a non-null group.
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            String tmp = groupStr == null ? "" : groupStr;
            StatSDKService.onEvent(context, key, tmp, "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }
    }

    /**
     * 事件统计（次数统计）
     * 
     * @param context
     * @param key
     */
    public static void onEvent(final Context context, final String key) {
        StatisticsUtil.onEvent(context, key, "");
    }

    /**
     * Despite the onEvent name, this overload reports the int as a duration through
     * onEventDuration with an empty group, not as a count.
     */
    public static void onEvent(Context context, String key, int value) {
        StatisticsUtil.onEvent(context, key, "", value);
    }

    /**
     * 事件统计，数值按时长上报
     * 
     * @param context
     * @param key
     * @param groupStr
     * @param value
     */
    public static void onEvent(final Context context, final String key,
            final String groupStr, final int value) {
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            String tmp = groupStr == null ? "" : groupStr;
            StatSDKService.onEventDuration(context, key, tmp, value,
                    "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }
    }

    /**
     * 事件统计（计算事件发生的时长）
     * 
     * @param context
     * @param key
     * @param value
     */
    public static void onEventDuration(final Context context,
            final String key, final long value) {
        StatisticsUtil.onEventDuration(context, key, "", value);
    }

    /**
     * 事件统计 (计算事件发生的时长)
     * 
     * @param context
     * @param key
     * @param groupStr
     * @param value
     */
    public static void onEventDuration(final Context context,
            final String key, final String groupStr, final long value) {
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            String tmp = groupStr == null ? "" : groupStr;
            StatSDKService.onEventDuration(context, key, tmp, value,
                    "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }
    }

    /**
     * 事件启动（计算时长）
     * 
     * @param context
     * @param key
     */
    public static void onEventStart(final Context context, final String key) {
        StatisticsUtil.onEventStart(context, key, "");
    }

    /**
     * 事件启动（计算时长）
     * 
     * @param context
     * @param key
     * @param groupStr
     */
    public static void onEventStart(final Context context, final String key,
            final String groupStr) {
        // Pairs with onEventEnd through the same key and group string. Using the empty-group
        // overload on one side and a non-empty group on the other passes different group values to
        // the SDK.
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            String tmp = groupStr == null ? "" : groupStr;
            StatSDKService
                    .onEventStart(context, key, tmp, "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }
    }

    /**
     * 事件结束（计算时长）
     * 
     * @param context
     * @param key
     */
    public static void onEventEnd(final Context context, final String key) {
        StatisticsUtil.onEventEnd(context, key, "");
    }

    /**
     * 事件结束（计算时长）
     * 
     * @param context
     * @param key
     * @param groupStr
     */
    public static void onEventEnd(final Context context, final String key,
            final String groupStr) {
        if (null == context || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            String tmp = groupStr == null ? "" : groupStr;
            StatSDKService.onEventEnd(context, key, tmp, "YOUR_MTJ_APP_KEY");
        } catch (Exception e) {

        }
    }

    @SuppressLint("DefaultLocale")
    public static final String getNetName(Context context) {
        // The context must not be null, because getSystemService is called on it without a check.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null) {
                // Wi-Fi reports the fixed name "wifi". Other network types report NetworkInfo's
                // extra info lower-cased. No active network, or no extra info, gives an empty
                // string.
                if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
                String type = netinfo.getExtraInfo();
                if (type != null) {
                    return type.toLowerCase();
                }
            }
        }
        return "";
    }

    /**
     * Appends each part followed by an underscore, then the getTime timestamp. For example,
     * ("pay", null, "ok") gives "pay__ok_" followed by the 14-digit time. A null or empty part
     * keeps its slot as an empty field, an empty argument list gives only the timestamp, and a
     * null array gives an empty string.
     */
    public static final String getGroupStr(String... value) {
        if (value != null) {
            StringBuilder sb = new StringBuilder();
            String separator = "_";
            for (int i = 0; i < value.length; i++) {
                if (!TextUtils.isEmpty(value[i])) {
                    sb.append(value[i]);
                } else {
                    sb.append("");
                }
                sb.append(separator);
            }
            sb.append(getTime());
            return sb.toString();
        }
        return "";
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getTime() {
        Date date = new Date();
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads. The pattern gives local time as 14 digits, from year to second, with no
        // separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }
}
