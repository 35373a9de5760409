/*
 * Stores the user's caller settings and the reminder-ad counters in the private preferences file
 * callerSdk-SettingCfg, one key per value, and writes each value with a synchronous commit.
 */
package com.cs.bd.caller.cfg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <br>功能详细描述: 设置项的配置
 */
public class SettingCfg extends BaseCfg {
	
	public SettingCfg(Context context) {
		super(context);
	}
	
	public long getLastStatisticInitTime() {
		return getSP().getLong("last_statistic_init_time", 0);
	}

	/**
	 * The four feature toggles all default to true until a setter stores false.
	 */
	public boolean isFloatWin() {
		return getSP().getBoolean("float_win", true);
	}

	public boolean isMissedCall() {
		return getSP().getBoolean("missed_call", true);
	}

	public boolean isIdentifyNum() {
		return getSP().getBoolean("identify_num", true);
	}

	public boolean isCallDetail() {
		return getSP().getBoolean("call_detail", true);
	}

	/**
	 * commit writes to disk before it returns, so a read right after sees the new value, but it
	 * blocks the calling thread while it writes.
	 */
	public void setLastStatisticInitTime(long initTime) {
		getSP().edit().putLong("last_statistic_init_time", initTime).commit();
	}

	public void setFloatWin(boolean saveStatus) {
		getSP().edit().putBoolean("float_win", saveStatus).commit();
	}

	public void setMissedCall(boolean saveStatus) {
		getSP().edit().putBoolean("missed_call", saveStatus).commit();
	}

	public void setIdentifyNum(boolean saveStatus) {
		getSP().edit().putBoolean("identify_num", saveStatus).commit();
	}

	public void setCallDetail(boolean saveStatus) {
		getSP().edit().putBoolean("call_detail", saveStatus).commit();
	}

	
	/**
	 * <br>功能描述: 获取提醒显示次数
	 */
	public int getReminderShowTimes() {
		// Defaults to 0 when never stored, as do the reminder counters and timestamps below.
		return getSP().getInt("reminder_show_times", 0);
	}
	
	/**
	 * <br>功能描述: 设置提醒显示次数
	 */
	public void setReminderShowTimes(int times) {
		getSP().edit().putInt("reminder_show_times", times).commit();
	}
	
	/**
	 * <br>功能描述: 获取提醒广告显示周期的开始时间
	 */
	public long getReminderAdPeriodStart() {
		// The timestamp is stored as a plain long; 0 means it was never set.
		return getSP().getLong("reminder_ad_period_start", 0);
	}
	
	/**
	 * <br>功能描述: 设置提醒广告显示周期的开始时间
	 */
	public void setReminderAdPeriodStart(long time) {
		getSP().edit().putLong("reminder_ad_period_start", time).commit();
	}
	
	/**
	 * <br>功能描述: 获取每周期提醒广告显示次数
	 */
	public int getReminderAdShowTimesInPeriod() {
		return getSP().getInt("reminder_ad_show_times_in_period", 0);
	}

	/**
	 * <br>功能描述: 设置每周期提醒广告显示次数
	 */
	public void setReminderAdShowTimesInPeriod(int times) {
		getSP().edit().putInt("reminder_ad_show_times_in_period", times).commit();
	}

	/**
	 * <br>功能描述: 获取提醒广告上次显示时间
	 */
	public long getReminderLastShowAd() {
		return getSP().getLong("reminder_last_show_ad", 0);
	}
	
	/**
	 * <br>功能描述: 设置提醒广告上次显示时间
	 */
	public void setReminderLastShowAd(long time) {
		// Each reminder value has its own key, so updating one leaves the other counters and times
		// as they were.
		getSP().edit().putLong("reminder_last_show_ad", time).commit();
	}


	@Override
	protected SharedPreferences createSP(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences("callerSdk-SettingCfg", Context.MODE_PRIVATE);
	}
}
