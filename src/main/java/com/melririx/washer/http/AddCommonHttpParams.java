/*
 * Appends five shared request parameters (fr, av, mc, net and sv) to the end of a caller's
 * parameter list, taking the values from static SystemInfo fields. The address services call it
 * after adding their own parameters and before sending.
 */
package com.melririx.washer.http;

import android.content.Context;

import com.melririx.washer.models.SystemInfo;
import com.melririx.washer.tools.SystemInfoGetter;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCommonHttpParams {
	public static void Add(List<NameValuePair> urlParams,Context context)
    {
		// The return value is discarded; the net value below is read from the static
		// SystemInfo.netType field.
		SystemInfoGetter.getNetType(context);
        urlParams.add(new BasicNameValuePair(HttpParamName.fr, "0"));
        urlParams.add(new BasicNameValuePair(HttpParamName.av, SystemInfo.appVersion));
        urlParams.add(new BasicNameValuePair(HttpParamName.mc, SystemInfo.machineName));
        urlParams.add(new BasicNameValuePair(HttpParamName.net, SystemInfo.netType));
        urlParams.add(new BasicNameValuePair(HttpParamName.sv, SystemInfo.systemVersion));
    }
}
