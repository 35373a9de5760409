// Stand-in for the commerce library's NetUtil: network type from ConnectivityManager.
package com.cs.bd.commerce.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {
	public enum NetworkType {
		wifi, mobile2g, mobile3g4g, unknown
	}

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	public static boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** unknown also stands for no connection. */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return NetworkType.unknown;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.wifi;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.unknown;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return NetworkType.mobile2g;
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return NetworkType.unknown;
			default:
				return NetworkType.mobile3g4g;
		}
	}
}
