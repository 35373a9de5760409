// Stand-in for the plug-in host's DownloadTask: one URL fetched to a file, Wi-Fi only when asked.
package com.cs.bd.dyload.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
	final String mUrl;
	final List<IDownloadListener> mListeners = new ArrayList<>();
	boolean mOnlyWifi;
	private String mFilePath;
	private Object mTag;

	DownloadTask(String url) {
		mUrl = url;
	}

	public DownloadTask setOnlyWifi(boolean onlyWifi) {
		mOnlyWifi = onlyWifi;
		return this;
	}

	public DownloadTask addListener(IDownloadListener listener) {
		mListeners.add(listener);
		return this;
	}

	public DownloadTask setFilePath(String filePath) {
		mFilePath = filePath;
		return this;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public DownloadTask setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public void start(Context context) {
		DownloadManager.getsInstance(context).start(this);
	}
}
