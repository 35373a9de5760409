// Stand-in for the ad SDK's AdSdkApi: the ad service is not rebuilt. isNoad answers "not blocked"
// (unpaid) unless a test calls setNoad; loadAdBean answers no fill; calculateCDays counts days since install.
package com.cs.bd.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;

public class AdSdkApi {
	/** The status code this stand-in gives onAdFail: no ad filled. */
	public static final int NO_FILL = 1;

	private static volatile boolean sNoad;

	/** For tests only: marks the no-ads purchase as made (true) or not. */
	public static void setNoad(boolean noad) {
		sNoad = noad;
	}

	public static boolean isNoad(Context context) {
		return sNoad;
	}

	public static boolean isNoad(Context context, boolean checkServer) {
		return sNoad;
	}

	public static void initSDK(Context context, String processName, String cid, String gaid,
			String channel, ClientParams params) {
	}

	public static void setTestServer(boolean isTestServer) {
	}

	public static void setGoogleAdvertisingId(Context context, String gaid) {
	}

	/** Whole days from installTime (the app's firstInstallTime when 0 or less) to now. */
	public static int calculateCDays(Context context, long installTime) {
		if (installTime <= 0) {
			try {
				installTime = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}
		return (int) Math.max(0, (System.currentTimeMillis() - installTime) / DateUtils.DAY_IN_MILLIS);
	}

	public static void loadAdBean(AdSdkParamsBuilder params) {
		if (params.mParams.mListener != null) {
			params.mParams.mListener.onAdFail(NO_FILL);
		}
	}
}
