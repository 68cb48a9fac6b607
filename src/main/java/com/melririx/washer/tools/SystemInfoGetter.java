/*
 * Fills the static SystemInfo fields with the app version, OS release, device maker and model, and
 * current network type. getSystemInfo collects all of them and calls getNetType last. getNetType
 * also returns the type label, so callers can refresh that value on its own.
 */
package com.melririx.washer.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melririx.washer.models.SystemInfo;

public class SystemInfoGetter {
	
	public static void getSystemInfo(Context context){
		  try {
		     PackageInfo packageInfo = context.getPackageManager()
		       .getPackageInfo(context.getPackageName(), 0);
		     
		     SystemInfo.appVersion = packageInfo.versionName;
		     SystemInfo.appVersionCode = packageInfo.versionCode;
		  } catch (PackageManager.NameNotFoundException e) {
		     e.printStackTrace();     
		  }
		  SystemInfo.systemVersion = android.os.Build.VERSION.RELEASE;
		  // Manufacturer and model joined by a space.
		  SystemInfo.machineName =  Build.MANUFACTURER + " " + Build.MODEL;
		  
		  getNetType(context);
	}
	
	public static String getNetType(Context context){
		// Stays "unknown" with no active network, on network types other than mobile and Wi-Fi,
		// and on mobile radio types the switch does not list.
		String netTypeString = "unknown";
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if(networkInfo != null){
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
			   TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			   int mobileNetWorkType = telephonyManager.getNetworkType();
			   // Maps radio types to generation labels: LTE to "4G"; UMTS, the HSPA family and
			   // EVDO revisions 0 and A to "3G"; EDGE and GPRS to "2G".
			   switch (mobileNetWorkType) {
			   	case TelephonyManager.NETWORK_TYPE_LTE:
			   		netTypeString = "4G";
			     break;
			   	case TelephonyManager.NETWORK_TYPE_UMTS:
			   	case TelephonyManager.NETWORK_TYPE_HSDPA:
			   	case TelephonyManager.NETWORK_TYPE_HSUPA:
			   	case TelephonyManager.NETWORK_TYPE_HSPA:
			   	case TelephonyManager.NETWORK_TYPE_EVDO_0:
			   	case TelephonyManager.NETWORK_TYPE_EVDO_A:
			   		netTypeString = "3G";
			     break;
			   	case TelephonyManager.NETWORK_TYPE_EDGE:
			   	case TelephonyManager.NETWORK_TYPE_GPRS:
			   		netTypeString = "2G";
			     break;
			   }

			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netTypeString = "WIFI";
			}
		}
		
		SystemInfo.netType = netTypeString;
		return netTypeString;
	}
}
