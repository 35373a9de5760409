/*
 * Process-wide coordinator for call overlay windows, holding the application context, the
 * WindowManager and the screen's side lengths measured at creation. showWindow checks two config
 * switches and then the overlay permission, reporting a failure code to statistics when either
 * check stops it. Otherwise it binds the info into a single lazily created incoming window that is
 * reused across calls. Windows call back into the package-private add, remove, update and
 * window-type methods, which catch WindowManager errors so callers see only a boolean or nothing.
 */
package com.cs.bd.caller.floatwindow;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.caller.utils.PermissionUtils;

public class CallFloatManager {

	public enum FloatType {
		INCOMING, LABEL
	}

	private static CallFloatManager instance;
	private IncomingFloatWindow incomingWindow;

	private WindowManager windowManager;
	private Context appContext;

	private final int maxSide;
	private final int minSide;

	private CallFloatManager(Context context) {
		appContext = context.getApplicationContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;

		// Taking max and min makes the values independent of orientation: a 1080x1920 screen gives
		// 1920 and 1080 in portrait or landscape alike.
		maxSide = Math.max(screenHeight, screenWidth);
		minSide = Math.min(screenHeight, screenWidth);
	}

	public static CallFloatManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CallFloatManager.class) {
				if (instance == null) {
					instance = new CallFloatManager(context);
				}
			}
		}

		return instance;
	}

	public int getMaxSide() {
		return maxSide;
	}

	public void showWindow(CallDisplayInfo info, FloatType type) {
		Context c = appContext;
		CfgManager cfg = CfgManager.getInstance();

		boolean isSwitchOn = cfg.getSettingCfg(c).isFloatWin() && cfg.getCtrlCfg(c).getCtrlSwitch();
		if (!isSwitchOn) {
			CallerLog.d("Incoming floatWindow setting switch is off or CtrlSwitch not satisfied");
			CallerStatistics.reportFloatWinFail(c, "3");
			return;
		}

		// 权限不足，要惨遭无视了
		if (!PermissionUtils.hasFloatWindowPermission(c)) {
			CallerLog.w("App does not have flow window permission, can not show flow window!");
			CallerStatistics.reportFloatWinFail(c, "2");
			return;
		}

		// Only INCOMING shows a window; LABEL reaches the default branch and nothing is displayed.
		switch (type) {
			case INCOMING :
				if (incomingWindow == null) {
					incomingWindow = new IncomingFloatWindow(this);
				}

				incomingWindow.bindInfo(c, info);
				break;

			default :
				break;
		}
	}

	public void hideWindow(FloatType type) {
		switch (type) {
			case INCOMING :
				if (incomingWindow != null) {
					incomingWindow.fadeOut();
				}

				break;
		}
	}

	/**
	 * Returns true only if the window manager accepted the view; any Throwable is logged and
	 * turned into false.
	 */
	boolean addView(View v, LayoutParams lp) {
		boolean result = false;

		try {
			windowManager.addView(v, lp);
			result = true;

		} catch (Throwable t) {
			CallerLog.e("CallFloatManager-addView", t);
		}

		return result;
	}

	boolean removeView(View v) {
		boolean result = false;

		try {
			windowManager.removeView(v);
			result = true;

		} catch (Throwable t) {
			CallerLog.e("CallFloatManager-addView", t);
		}

		return result;
	}

	void updateLayout(View view, LayoutParams lp) {
		if (view == null || lp == null) {
			return;
		}

		try {
			windowManager.updateViewLayout(view, lp);
		} catch (Throwable t) {
			CallerLog.e("CallFloatManager-updateWindowLayoutParams", t);
		}
	}

	void adjustWindowType(LayoutParams lp) {
		// KITKAT through N is API 19 to 24. There, while the screen is not locked, the toast
		// window type is used. In every other case, including whenever the lock screen is showing,
		// the system error type is used.
		if (!CommonUtils.isLockScreen(appContext) && VERSION.SDK_INT >= VERSION_CODES.KITKAT && VERSION.SDK_INT <= VERSION_CODES.N) {
			lp.type = LayoutParams.TYPE_TOAST;

		} else {
			lp.type = LayoutParams.TYPE_SYSTEM_ERROR;
		}
	}
}
