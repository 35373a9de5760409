/*
 * Persists the host app's client info (buy channel, user source, channel) and a gaid in
 * callerSdk-ClientCfg. When the buy channel or user source changes, it sends an in-app BC_CHANGED
 * broadcast, which makes CtrlCfg fetch its config again. The two static codes live on ClientInfo
 * and are kept only in memory.
 */
package com.cs.bd.caller.cfg.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cs.bd.caller.cfg.BaseCfg;
import com.cs.bd.caller.utils.CallerConstants;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.utils.StringUtils;

/**
 * <br>功能详细描述: 客户端信息
 */
public class ClientCfg extends BaseCfg {

	public ClientCfg(Context context) {
		super(context);
	}

	@Override
	protected SharedPreferences createSP(Context context) {
		return context.getSharedPreferences("callerSdk-ClientCfg", Context.MODE_PRIVATE);
	}

	public void saveClientInfo(ClientInfo info) {
		if (info == null) {
			return;
		}

		ClientInfo oldClientInfo = getClientInfo();
		boolean changed = false;
		SharedPreferences.Editor editor = getSP().edit();
		// Only a non-empty buy channel that differs from the stored one is written, so an empty
		// value never clears it; for example, stored "a" and incoming "a" leave changed false.
		if (!StringUtils.isEmpty(info.buyChannel) && !info.buyChannel.equals(oldClientInfo.buyChannel)) {
			editor.putString("buyChannel", info.buyChannel);
			changed = true;
		}
		if (info.userFrom != null &&
				!info.userFrom.equals(oldClientInfo.userFrom)) {
			editor.putInt("userFrom", info.userFrom);
			changed = true;
		}
		// The channel is written whenever it is non-empty, but it does not set changed, so an
		// update that touches only the channel sends no broadcast.
		if (!StringUtils.isEmpty(info.channel)) {
			editor.putString("channel", info.channel);
		}

		// Committed before the broadcast, so a receiver reading these preferences sees the new values.
		editor.commit();
		if (changed) {
			CommonUtils.sendInAppBroadcast(getContext(), new Intent(CallerConstants.ACTION.BC_CHANGED));
		}
	}

	public ClientInfo getClientInfo() {
		// SharedPreferences cannot store null, so -99 marks an absent userFrom and maps back to
		// null here; codeA and codeB stay at the builder's 0.
		int userFrom = getSP().getInt("userFrom", -99);
		Integer userFromInteger = -99 == userFrom ? null : userFrom;
		return new ClientInfo.Builder().setBuyChannel(getSP().getString("buyChannel", null))
				.setChannel(getSP().getString("channel", null)).setUserFrom(userFromInteger).build();
	}

	/**
	 * 设置gaid
	 * @param gaid gaid
     */
	public void setGaid(String gaid) {
		// An empty gaid is ignored, so it cannot overwrite a stored one; getGaid returns "" when
		// none was saved.
		if (!StringUtils.isEmpty(gaid)) {
			getSP().edit().putString("gaid", gaid).commit();
		}
	}

	/**
	 * 获取gaid
	 * @return gaid
     */
	public String getGaid() {
		return getSP().getString("gaid", "");
	}

	public static int getCodeA() {
		return ClientInfo.sCodeA;
	}

	public static int getCodeB() {
		return ClientInfo.sCodeB;
	}

	/**
	 * Writes the statics shared by every ClientInfo; they are not persisted, so they last only for
	 * this process.
	 */
	public static void setCodes(int codeA, int codeB) {
		ClientInfo.sCodeA = codeA;
		ClientInfo.sCodeB = codeB;
	}
}
