// Stand-in for the plug-in host's download listener: told on the download thread how a DownloadTask ended.
package com.cs.bd.dyload.download;

public interface IDownloadListener {

	void onDownloadComplete(DownloadTask task);

	void onDownloadFail(DownloadTask task, int code, String msg);

	class SimpleDownloadListener implements IDownloadListener {
		@Override
		public void onDownloadComplete(DownloadTask task) {}

		@Override
		public void onDownloadFail(DownloadTask task, int code, String msg) {}
	}
}
