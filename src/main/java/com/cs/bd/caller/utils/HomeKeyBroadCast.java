/*
 * Turns the system's close-system-dialogs broadcast into home-key callbacks for a set of weakly
 * held listeners. The receiver is registered on the application context when the first listener is
 * added, and unregistered when the listener list becomes empty. On each broadcast whose reason
 * extra is "homekey", every live listener is called and references to collected listeners are
 * dropped. Listener changes and notification take the same lock object.
 */
package com.cs.bd.caller.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.bd.commerce.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeKeyBroadCast {

	public static final String TAG = "HomeKeyBroadCast";
	/**
	 * Lazily created singleton; destroy() clears it so the next getInstance builds a new one
	 * around the context passed then.
	 */
	private static HomeKeyBroadCast sInstance;
	private Context mContext;
	/**
	 * A zero-length array used only as the lock guarding mListeners and the receiver registration
	 * done inside it.
	 */
	private byte[] mMUTEX = new byte[0];
	private List<WeakReference<Listener>> mListeners;
	private Receiver mReceiver = null;

	/**
	 * 监听home键广播的接口
	 */
	public interface Listener {
		void onHomeKey();
	}

	public static HomeKeyBroadCast getInstance(Context context) {
		if (sInstance == null) {
			synchronized (HomeKeyBroadCast.class) {
				if (sInstance == null) {
					sInstance = new HomeKeyBroadCast(context);
				}
			}
		}
		return sInstance;
	}

	private HomeKeyBroadCast(Context context) {
		// Keeping only the application context means the long-lived singleton does not hold on to
		// an Activity passed in.
		mContext = context.getApplicationContext();
		mListeners = new ArrayList<WeakReference<Listener>>();
	}

	public void registerListener(Listener listener) {
		if (listener != null) {
			synchronized (mMUTEX) {
				// Only a weak reference is stored, so the caller must keep its own strong
				// reference or the listener silently stops receiving callbacks once collected.
				WeakReference<Listener> weak = new WeakReference<Listener>(
						listener);
				// A listener already present is skipped; otherwise the receiver is registered
				// first, which does nothing when it already exists.
				if (findReference(listener) == null) {
					registerBroadCast();
					mListeners.add(weak);
				}
			}
		}
	}

	public void unregisterListener(Listener listener) {
		if (listener != null) {
			synchronized (mMUTEX) {
				// For an unknown listener remove(null) changes nothing, but the empty check still
				// runs, so the receiver is dropped whenever no listeners remain.
				mListeners.remove(findReference(listener));
				if (mListeners.isEmpty()) {
					unregisterBroadCast();
				}
			}
		}
	}

	/**
	 * 查找指向该监听器的弱引用，WeakReference不按所指对象比较相等
	 */
	private WeakReference<Listener> findReference(Listener listener) {
		for (WeakReference<Listener> reference : mListeners) {
			if (reference.get() == listener) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Unregisters the receiver, forgets all listeners and clears the singleton, so a later
	 * getInstance starts from scratch.
	 */
	public void destroy() {
		unregisterBroadCast();
		mListeners.clear();
		sInstance = null;
	}

	private void registerBroadCast() {
		if (mReceiver == null) {
			mReceiver = new Receiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			try {
				// A registration failure is only printed; mReceiver stays set, so later calls do
				// not retry until unregisterBroadCast resets it.
				mContext.registerReceiver(mReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void unregisterBroadCast() {
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when unregistering threw, so the next registration creates a fresh
			// receiver.
			mReceiver = null;
		}
	}

	private void informListeners() {
		synchronized (mMUTEX) {
			// Listeners run with the lock held, on the main thread where a receiver registered
			// without a Handler gets its broadcasts; iterator.remove prunes collected references
			// during the same pass.
			Iterator<WeakReference<Listener>> iterator = mListeners.iterator();
			while (iterator.hasNext()) {
				Listener listener = iterator.next().get();
				if (listener != null) {
					listener.onHomeKey();
				} else {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 监听系统对话框关闭（Home键等）的广播接收器
	 */
	private class Receiver extends BroadcastReceiver {
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_LOCK = "lock"; // 锁屏
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reason extra, not the action, tells why dialogs closed; only "homekey" notifies
			// listeners and the other reasons are ignored.
			final String action = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			LogUtils.d(TAG, "onReceive-> 监听到SYSTEM_DIALOG_REASON_KEY");
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(action)) {
				// short press home
				informListeners();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(action)) {
				// long press home or switch
			} else if (SYSTEM_DIALOG_REASON_LOCK.equals(action)) {
				// lock
			} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(action)) {
				// assistant
			}
		}
	}
}
