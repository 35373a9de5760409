// Stand-in for the commerce library's HttpHeadUtil: device facts for request headers.
package com.cs.bd.commerce.util.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

public class HttpHeadUtil {
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getCountry(Context context) {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
