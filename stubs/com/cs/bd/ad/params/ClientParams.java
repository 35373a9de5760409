// Stand-in for the ad SDK's ClientParams: the locally known client data, here the app's install time.
package com.cs.bd.ad.params;

import android.content.Context;
import android.content.pm.PackageManager;

public class ClientParams {
	private final long mInstalledTime;

	public ClientParams(long installedTime) {
		mInstalledTime = installedTime;
	}

	/** The app's PackageManager firstInstallTime, or null when it cannot be read. */
	public static ClientParams getFromLocal(Context context) {
		try {
			return new ClientParams(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public long getInstalledTime() {
		return mInstalledTime;
	}
}
