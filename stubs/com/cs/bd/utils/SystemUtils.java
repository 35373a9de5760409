// Stand-in for the utils library's SystemUtils: the SIM's country as an upper-case region code.
package com.cs.bd.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class SystemUtils {
	public static String getSimCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm != null ? tm.getSimCountryIso() : null;
		return iso != null ? iso.toUpperCase(Locale.US) : "";
	}
}
