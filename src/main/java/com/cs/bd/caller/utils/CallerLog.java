package com.cs.bd.caller.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: the parts of a message are joined and written under one tag.
 */
public class CallerLog {

	private static final String TAG = "CallerSdk";

	public static void d(String... msgs) {
		// A null part is written as "null".
		Log.d(TAG, join(msgs));
	}

	public static void i(String... msgs) {
		Log.i(TAG, join(msgs));
	}

	public static void w(String... msgs) {
		Log.w(TAG, join(msgs));
	}

	public static void w(String msg, Throwable t) {
		Log.w(TAG, msg, t);
	}

	public static void e(String... msgs) {
		Log.e(TAG, join(msgs));
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	/**
	 * @return the time as "yyyy-MM-dd HH:mm:ss" in local time, for log texts
	 */
	public static String formatTimestamp(long time) {
		// A new formatter on each call because SimpleDateFormat is not thread-safe. Locale.US
		// keeps the digits ASCII, and the zone is the device's.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	/**
	 * Parts are joined with no separator: ("a", "b") gives "ab".
	 */
	private static String join(String[] msgs) {
		StringBuilder sb = new StringBuilder();
		for (String msg : msgs) {
			sb.append(msg);
		}
		return sb.toString();
	}
}
