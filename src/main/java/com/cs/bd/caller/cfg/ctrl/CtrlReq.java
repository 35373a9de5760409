/*
 * Builds the query parameters for a cloud request: it adds the client's user_from and URL-encoded
 * buy channel (as utm_source) to the base handler's parameters, and keeps the values it sent so
 * they can be read back afterwards.
 */
package com.cs.bd.caller.cfg.ctrl;

import android.content.Context;

import com.cs.bd.ad.abtest.AbTestHttpHandler;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.client.ClientCfg;
import com.cs.bd.caller.cfg.client.ClientInfo;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 与云端的通信请求
 */
public class CtrlReq extends AbTestHttpHandler {

	private Context mContext;
	private String mBuyChannel;
	private Integer mUserFrom;
	private String mCdays;
	
	public CtrlReq(Context context, IABTestHttpListener listener) {
		super( context, "403", listener);
		mContext = context;
	}
	
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		ClientCfg clientCfg = CfgManager.getInstance().getClientCfg(mContext);
		ClientInfo clientInfo = clientCfg.getClientInfo();
		// buychannel
		String buychannel = clientInfo.buyChannel;
		// user from
		Integer userFrom = clientInfo.userFrom;
		if (userFrom != null) {
			params.put("user_from", String.valueOf(userFrom.intValue()));
		}
		// utm_source
		try {
			// If encoding throws, including for a null channel, the unencoded value is sent as is.
			buychannel = URLEncoder.encode(buychannel, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		params.put("utm_source", buychannel);
		// The three getters return null until getParams has run, because these fields are filled
		// only here; cdays is whatever the base class put in the map, or null.
		mCdays = params.get("cdays");
		mBuyChannel = buychannel;
		mUserFrom = userFrom;
		return params;
	}

	public String getCdays() {
		return mCdays;
	}

	public String getBuyChannel() {
		return mBuyChannel;
	}

	public Integer getUserFrom() {
		return mUserFrom;
	}
}
