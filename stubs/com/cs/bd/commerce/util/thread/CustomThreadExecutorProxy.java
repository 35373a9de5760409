// Stand-in for the commerce library's CustomThreadExecutorProxy: one plain worker thread (tasks run
// in the order given) and the main looper.
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomThreadExecutorProxy {
	private static final CustomThreadExecutorProxy sInstance = new CustomThreadExecutorProxy();

	private final ThreadPoolExecutor mExecutor =
			new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private CustomThreadExecutorProxy() {
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static CustomThreadExecutorProxy getInstance() {
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}

	/** Drops the task if it is still queued; a running task goes on. */
	public void cancel(Runnable task) {
		mExecutor.remove(task);
	}

	public void runOnMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
