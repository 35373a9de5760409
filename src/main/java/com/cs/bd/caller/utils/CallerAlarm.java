package com.cs.bd.caller.utils;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;

/**
 * The SDK's one alarm group; alarm ids are unique within it.
 */
public class CallerAlarm {

	/**
	 * volatile so that the double-checked creation below publishes a fully built alarm.
	 */
	private static volatile CustomAlarm alarm;

	public static CustomAlarm getAlarm(Context context) {
		if (alarm == null) {
			synchronized (CallerAlarm.class) {
				if (alarm == null) {
					// Built with the first caller's context; contexts passed later are ignored.
					alarm = new CustomAlarm(context, "caller_sdk");
				}
			}
		}
		return alarm;
	}
}
