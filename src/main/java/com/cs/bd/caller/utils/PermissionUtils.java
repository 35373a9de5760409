/*
 * Answers whether the app holds the overlay-window, usage-stats and read-contacts permissions.
 * Runtime permission checks go through checkPermission, which wraps
 * ContextCompat.checkSelfPermission. The overlay check calls Settings.canDrawOverlays only when
 * both the target SDK and the device SDK are new enough. On older combinations it reports granted
 * when Machine.HAS_SDK_KITKAT is true, and otherwise falls back to the manifest permission check.
 */
package com.cs.bd.caller.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.cs.bd.commerce.util.Machine;

public class PermissionUtils {

	// 检查Android M弹窗权限
	public static boolean hasFloatWindowPermission(Context context) {
		int targetVersion = context.getApplicationInfo().targetSdkVersion;
		boolean hasGranted;
		// Example: targetSdk 22 on any device never calls canDrawOverlays, and neither does
		// targetSdk 23 on an API 24 device, because the else branch needs device API 25 (N_MR1) or
		// higher.
		if (targetVersion < Build.VERSION_CODES.M) {
			CallerLog.d("hasFloatWindowPermission() ---> targetVersion = " + targetVersion);
			if (Machine.HAS_SDK_KITKAT) {
				hasGranted = true;
			} else {
				hasGranted = checkPermission(context, Permissions.PERMISSION_ALERT_WINDOW);
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
				CallerLog.d("hasFloatWindowPermission() ---> targetVersion = "
						+ targetVersion + " system android version = " + Build.VERSION.SDK_INT);
				if (Machine.HAS_SDK_KITKAT) {
					hasGranted = true;
				} else {
					hasGranted = checkPermission(context, Permissions.PERMISSION_ALERT_WINDOW);
				}
			} else {
				// Reached only with targetSdk at least 23 and device API at least 25, where
				// Settings.canDrawOverlays is available.
				hasGranted = Settings.canDrawOverlays(context);
				CallerLog.d("hasFloatWindowPermission() ---> targetVersion = "
						+ targetVersion + " system android version = " + Build.VERSION.SDK_INT
						+ " hasGranted = " + hasGranted);
			}
		}
		return hasGranted;
	}

	/**
	 * 是否已经授予使用情况访问权限
	 */
	public static boolean isGrantedUsageStatsPermission(Context context) {
		boolean isGranted = false;
		// Devices above API 21 consult AppOpsManager; API 21 and below report granted without any
		// check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(
					AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());

			// MODE_DEFAULT leaves the decision to the manifest permission check; any other mode
			// counts as granted only when it equals MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED
			// give false.
			if (mode == AppOpsManager.MODE_DEFAULT) {
				isGranted = (context.checkCallingOrSelfPermission(
						Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
			} else {
				isGranted = (mode == AppOpsManager.MODE_ALLOWED);
			}
		} else {
			isGranted = true;
		}

		return isGranted;
	}

	/**
	 * 用来判断当前进程是否已经获得了某项权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isContactReadPermissionGranted(Context context) {
		return checkPermission(context, Permissions.PERMISSION_READ_CONTACT);
	}

	/**
	 * Permission name strings passed to checkPermission.
	 */
	public static class Permissions {

		public static final String PERMISSION_READ_CONTACT = "android.permission.READ_CONTACTS";
		public static final String PERMISSION_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
	}
}
