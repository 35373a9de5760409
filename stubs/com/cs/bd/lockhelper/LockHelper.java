// Stand-in for the lock helper: gives the lock entry the statistics report ("" until a test or host
// sets one; it must not be null, see StatisticParams.shouldAddTimestamp).
package com.cs.bd.lockhelper;

import android.content.Context;

public class LockHelper {
	private static LockHelper sInstance;

	private volatile String mEntry = "";

	public static synchronized LockHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LockHelper();
		}
		return sInstance;
	}

	public String getEntry() {
		return mEntry;
	}

	public void setEntry(String entry) {
		mEntry = entry;
	}
}
