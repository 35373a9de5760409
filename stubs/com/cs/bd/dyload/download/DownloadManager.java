// Stand-in for the plug-in host's DownloadManager: runs DownloadTasks over HttpURLConnection on one background thread.
package com.cs.bd.dyload.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	private static final int ERROR_NOT_WIFI = -1;
	private static final int ERROR_IO = -2;

	private static volatile DownloadManager sInstance;

	private final Context mContext;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private DownloadManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static DownloadManager getsInstance(Context context) {
		if (sInstance == null) {
			synchronized (DownloadManager.class) {
				if (sInstance == null) {
					sInstance = new DownloadManager(context);
				}
			}
		}
		return sInstance;
	}

	public DownloadTask create(String url) {
		return new DownloadTask(url);
	}

	void start(final DownloadTask task) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		});
	}

	private void download(DownloadTask task) {
		if (task.mOnlyWifi && !isWifi()) {
			fail(task, ERROR_NOT_WIFI, "not on Wi-Fi");
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.mUrl).openConnection();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				fail(task, code, "HTTP " + code);
				return;
			}
			File file = new File(task.getFilePath());
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
		} catch (Exception e) {
			fail(task, ERROR_IO, String.valueOf(e));
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		for (IDownloadListener l : task.mListeners) {
			l.onDownloadComplete(task);
		}
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static void fail(DownloadTask task, int code, String msg) {
		for (IDownloadListener l : task.mListeners) {
			l.onDownloadFail(task, code, msg);
		}
	}
}
