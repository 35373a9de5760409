package com.cs.bd.caller.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.cs.bd.dyload.core.DyContext;
import com.dalvodex.resources.R;

import java.io.Closeable;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

	/**
	 * @return the start (00:00 local time) of today in ms
	 */
	public static long getDayStart() {
		// Uses the local zone. On a daylight-saving change day, this start is not 24 h before the
		// next one.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static int compare(long left, long right) {
		// Unlike (int) (left - right), this cannot overflow for values far apart.
		return left < right ? -1 : (left == right ? 0 : 1);
	}

	/**
	 * A call time as a list shows it: the time of day for today, "yesterday" for yesterday, the
	 * date before that.
	 */
	public static String formatRecent(Context context, long time) {
		Date date = new Date(time);
		if (DateUtils.isToday(time)) {
			return DateFormat.getTimeFormat(context).format(date);
		}
		// A time is yesterday when it falls today after adding one day: 23:00 yesterday plus 24 h
		// is 23:00 today.
		if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
			return context.getString(R.string.caller_reminder_yesterday);
		}
		// Older and future times both show as a date in the device's date format.
		return DateFormat.getDateFormat(context).format(date);
	}

	public static boolean isLockScreen(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A missing KeyguardManager counts as not locked.
		return km != null && km.isKeyguardLocked();
	}

	/**
	 * @return the host app's context when given a plug-in context, otherwise the context itself
	 */
	public static Context getHostContext(Context context) {
		if (context instanceof DyContext) {
			return ((DyContext) context).getHostContext();
		}
		return context;
	}

	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// Close failures are only logged and never thrown.
				CallerLog.w("close", e);
			}
		}
	}

	/**
	 * @return the path of the shared external storage root
	 */
	public static String getExternalStorageDir(Context context) {
		// The context is not used. The path is the shared root, not an app-specific directory.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Sends a broadcast that only this app receives.
	 */
	public static void sendInAppBroadcast(Context context, Intent intent) {
		// setPackage limits delivery to receivers in this package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
