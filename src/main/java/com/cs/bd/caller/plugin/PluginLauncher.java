package com.cs.bd.caller.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.caller.activity.BaseActivity;
import com.cs.bd.dyload.core.DyIntent;
import com.cs.bd.dyload.core.proxy.activity.DyProxyActivity;

/**
 * Starts the SDK's screens: each is a plug-in activity that the plug-in host's proxy activity runs.
 */
public class PluginLauncher {

	public static DyIntent createIntent(Class<? extends BaseActivity> activityClass) {
		return new DyIntent(activityClass);
	}

	public static void startPlugin(Context context, DyIntent intent) {
		// The started component is always the host's proxy activity, which runs the plug-in class
		// given to createIntent.
		intent.setClass(context, DyProxyActivity.class);
		// Starting from a non-activity context needs a new task, otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The plug-in ships inside the host apk, so its version code is the host package's.
	 */
	public static int getPluginVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the package info cannot be read.
			return 0;
		}
	}
}
