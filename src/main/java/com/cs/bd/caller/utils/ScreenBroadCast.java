/*
 * Tracks whether the screen is on and tells weakly held listeners when it turns on or off. A
 * receiver for ACTION_SCREEN_ON and ACTION_SCREEN_OFF is registered on the application context
 * with the first listener, which also seeds mCurrentState from PowerManager.isInteractive(). The
 * receiver is unregistered when the list empties. Each new listener is called once straight away
 * with the current state. Every broadcast updates mCurrentState before live listeners are notified
 * and collected ones are pruned, and all list work shares one lock object.
 */
package com.cs.bd.caller.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenBroadCast {

	private static ScreenBroadCast sInstance;
	private Context mContext;
	private byte[] mMUTEX = new byte[0];
	private List<WeakReference<Listener>> mListeners;
	private Receiver mScreenReceiver = null;
	/**
	 * Meaningful only while the receiver is registered: it is false before the first registration
	 * and after destroy, and keeps its last value once the receiver is unregistered.
	 */
	private boolean mCurrentState = false;

	/**
	 * 监听器接口
	 */
	public interface Listener {
		void onScreenStateChange(boolean screenOn);
	}

	public static ScreenBroadCast getInstance(Context context) {
		if (sInstance == null) {
			synchronized (ScreenBroadCast.class) {
				if (sInstance == null) {
					sInstance = new ScreenBroadCast(context);
				}
			}
		}
		return sInstance;
	}

	private ScreenBroadCast(Context context) {
		mContext = context.getApplicationContext();
		mListeners = new ArrayList<WeakReference<Listener>>();
	}

	public boolean getCurrentScreenState() {
		return mCurrentState;
	}

	public void registerListener(Listener listener) {
		if (listener != null) {
			synchronized (mMUTEX) {
				WeakReference<Listener> weak = new WeakReference<Listener>(
						listener);
				// A duplicate is skipped. For a new listener the receiver is set up first so that
				// mCurrentState is seeded before the listener gets its initial callback.
				if (findReference(listener) == null) {
					registerBroadCast();
					mListeners.add(weak);
					// This callback runs while the lock is held and on the registering thread.
					listener.onScreenStateChange(mCurrentState);
				}
			}
		}
	}

	public void unregisterListener(Listener listener) {
		if (listener != null) {
			synchronized (mMUTEX) {
				// For an unknown listener remove(null) changes nothing, but an empty list still
				// unregisters the receiver.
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

	public void destroy() {
		unregisterBroadCast();
		mListeners.clear();
		// Resetting keeps getCurrentScreenState at false until a new registration seeds it again.
		mCurrentState = false;
		sInstance = null;
	}

	/**
	 * 注册广播
	 */
	private void registerBroadCast() {
		if (mScreenReceiver == null) {
			mScreenReceiver = new Receiver();
			// Until a broadcast arrives, the state is the screen's current one.
			mCurrentState = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).isInteractive();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			try {
				// A registration failure is only printed; mScreenReceiver stays set, so later
				// calls do not retry until unregisterBroadCast resets it.
				mContext.registerReceiver(mScreenReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterBroadCast() {
		if (mScreenReceiver != null) {
			try {
				mContext.unregisterReceiver(mScreenReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when unregistering threw, so the next registration builds a new
			// receiver and re-reads the screen state.
			mScreenReceiver = null;
		}
	}

	/**
	 * 通知监听器
	 */
	private void informListeners(boolean screenOn) {
		synchronized (mMUTEX) {
			Iterator<WeakReference<Listener>> iterator = mListeners.iterator();
			while (iterator.hasNext()) {
				Listener listener = iterator.next().get();
				if (listener != null) {
					listener.onScreenStateChange(screenOn);
				} else {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 监听屏幕状态的广播接收器
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The filter admits only the two screen actions, so one of the branches below sets
			// screenOn.
			boolean screenOn = false;
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenOn = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenOn = false;
			}
			// The state is stored before listeners run, so a listener that calls
			// getCurrentScreenState sees the new value.
			mCurrentState = screenOn;
			informListeners(screenOn);
		}
	}
}
