// Stand-in for the commerce library's CustomAlarm: alarms on AlarmManager whose PendingIntent broadcast
// reaches a receiver that hands the alarm id to the listener registered for it.
package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.SparseArray;

public class CustomAlarm {
	private static final String EXTRA_ID = "alarm_id";

	public interface OnAlarmListener {
		void onAlarm(int alarmId);
	}

	private final Context mContext;
	private final String mAction;
	private final AlarmManager mAlarmManager;
	private final SparseArray<OnAlarmListener> mListeners = new SparseArray<>();

	/** module names the alarm group; each module gets its own broadcast action. */
	public CustomAlarm(Context context, String module) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mAction = mContext.getPackageName() + ".CustomAlarm." + module;
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int id = intent.getIntExtra(EXTRA_ID, -1);
				OnAlarmListener listener;
				synchronized (mListeners) {
					listener = mListeners.get(id);
				}
				if (listener != null) {
					listener.onAlarm(id);
				}
			}
		};
		IntentFilter filter = new IntentFilter(mAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/** First fires delay ms from now, then every interval ms; wakeup wakes the device (RTC_WAKEUP). */
	public void alarmRepeat(int alarmId, long delay, long interval, boolean wakeup, OnAlarmListener listener) {
		synchronized (mListeners) {
			mListeners.put(alarmId, listener);
		}
		mAlarmManager.setRepeating(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,
				System.currentTimeMillis() + delay, interval, pendingIntent(alarmId));
	}

	public void cancelAarm(int alarmId) {
		synchronized (mListeners) {
			mListeners.remove(alarmId);
		}
		mAlarmManager.cancel(pendingIntent(alarmId));
	}

	private PendingIntent pendingIntent(int alarmId) {
		Intent intent = new Intent(mAction).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, alarmId);
		return PendingIntent.getBroadcast(mContext, alarmId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
