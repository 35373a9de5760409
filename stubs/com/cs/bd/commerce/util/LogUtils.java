// Stand-in for the commerce library's LogUtils: logcat output; debug lines only while the
// "CallerSdk" log tag is loggable at DEBUG (adb shell setprop log.tag.CallerSdk DEBUG).
package com.cs.bd.commerce.util;

import android.util.Log;

public class LogUtils {
	public static boolean isShowLog() {
		return Log.isLoggable("CallerSdk", Log.DEBUG);
	}

	public static void d(String tag, String msg) {
		if (isShowLog()) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isShowLog()) {
			Log.d(tag, msg, tr);
		}
	}

	/** The first string is the tag, the others are joined into the message. */
	public static void d(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < parts.length; i++) {
			sb.append(parts[i]);
		}
		d(parts[0], sb.toString());
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
