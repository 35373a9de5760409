// Stand-in for the ad SDK's AbTestHttpHandler, the control-config client: startRequest sends getParams() as the
// query of a GET to the control-config server on a background thread and answers its listener with the body
// (onFinish) or an error (onException: the HTTP status, or -1 when the server cannot be reached).
// The server URL is the system property "caller.ctrl.url" (see server.CtrlConfigServer).
package com.cs.bd.ad.abtest;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AbTestHttpHandler {

	public static final String URL_PROPERTY = "caller.ctrl.url";
	private static final String DEFAULT_URL = "http://127.0.0.1:8403/ctrl";

	private final Context mContext;
	private final String mSid;
	private final IABTestHttpListener mListener;

	public AbTestHttpHandler(Context context, String sid, IABTestHttpListener listener) {
		mContext = context;
		mSid = sid;
		mListener = listener;
	}

	/**
	 * 请求参数, 值按原样拼接到请求中(需要编码的值由调用者编码)
	 */
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("sid", mSid);
		long installTime = 0;
		try {
			installTime = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		params.put("cdays", String.valueOf(AdSdkApi.calculateCDays(mContext, installTime)));
		return params;
	}

	public void startRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}, "AbTestHttpHandler").start();
	}

	private void request() {
		String body = null;
		int code = -1;
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(System.getProperty(URL_PROPERTY, DEFAULT_URL));
			char sep = url.indexOf("?") < 0 ? '?' : '&';
			for (Map.Entry<String, String> e : getParams().entrySet()) {
				url.append(sep).append(e.getKey()).append('=').append(e.getValue());
				sep = '&';
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				in.close();
				body = out.toString("UTF-8");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			code = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (body != null) {
			mListener.onFinish(mSid, new AbBean(body));
		} else {
			mListener.onException(mSid, code);
		}
	}

	/**
	 * 请求结果监听
	 */
	public interface IABTestHttpListener {
		void onFinish(String sid, AbBean bean);

		void onException(String sid, int exceptionCode);
	}
}
