/*
 * Holds one snapshot of the server control config. The A/B response's JSON object is mapped to
 * typed fields, and CtrlCfg also fills the fields straight from preferences. The fields are
 * package-private so that CtrlCfg can both save and restore them.
 */
package com.cs.bd.caller.cfg.ctrl;

import org.json.JSONObject;

/**
 * <br>功能简述:配置实体,功能开关都必须经过有效配置判断
 */
public class CtrlBean {
	/**
	 * 实验id
	 */
	int mAbTestId;
	/**
	 * 模块总开关,默认关闭
	 */
	boolean mSdkSwitch;
	/**
	 * 是否有设置页,默认关闭
	 */
	boolean mHasSetting;
	/**
	 * 延迟激活时间(小时),默认0
	 */
	int mDelayActiveHour;
	/**
	 * 广告总开关,默认关闭
	 */
	boolean mHasAd;
	/**
	 * 广告消失页次数,默认0
	 */
	int mFirstAdFinishCount;
	/**
	 * 广告模块ID,默认0
	 */
	int mAdModuleId;
	/**
	 * 广告显示上限,默认0
	 */
	int mAdShowLimit;
	/**
	 * 广告显示间隔,默认0
	 */
	int mAdShowInterval;
	/**
	 * 广告点击区域
	 */
	int mAdStyle;
	/**
	 * 广告动画开关,2为开启
	 */
	int mAdDuration;
	/**
	 * 请求拆分时间
	 */
	long mRequestSplitTime;

	/**
	 * 标记页样式 1-半浮层；2-全屏
	 */
	int mSignPageStyle;


	/**
	 * Leaves every field at its Java default of false or 0, including ad style and request split
	 * time; CtrlCfg's readFromSp then sets each field from preferences.
	 */
	CtrlBean() {
		this(0, null);
	}

	/**
	 * With null JSON only the AB test id is set and every other field keeps its Java default, not
	 * the JSON fallback. With an empty object the switches are off, the counts are 0, ad style, ad
	 * duration and sign page style are 1, and request split time is 500.
	 */
	CtrlBean(int abTestId, JSONObject jsonObject) {
		mAbTestId = abTestId;
		if (jsonObject != null) {
			// An integer flag becomes true only when it is exactly 1; 0, 2 or any other value
			// means off.
			mSdkSwitch = jsonObject.optInt("phone_sdk_switch", 0) == 1;
			mHasSetting = jsonObject.optInt("setting_item", 0) == 1;
			mDelayActiveHour = jsonObject.optInt("logic_open_time", 0);
			mHasAd = jsonObject.optInt("ad_switch", 0) == 1;
			mFirstAdFinishCount = jsonObject.optInt("show_complete_page_times", 0);
			mAdModuleId = jsonObject.optInt("ad_module_id", 0);
			mAdShowLimit = jsonObject.optInt("ad_show_times_limit", 0);
			mAdShowInterval = jsonObject.optInt("show_ad_split_time", 0);
			mAdStyle = jsonObject.optInt("ad_style", 1);
			// The fallback 1 is not the value 2 that CtrlCfg.isAdAnimEnable requires, so animation
			// stays off unless the server sends 2.
			mAdDuration = jsonObject.optInt("ad_duration", 1);
			mRequestSplitTime = jsonObject.optLong("request_split_time", 500);
			mSignPageStyle = jsonObject.optInt("sign_page_style", 1);
		}
	}

	public int getAbTestId() {
		return mAbTestId;
	}

	/**
	 * 模块总开关,默认关闭
	 * @return 开关
	 */
	public boolean getSdkSwitch() {
		return mSdkSwitch;
	}

	/**
	 * 是否有设置页,默认关闭
	 * @return 开关
	 */
	public boolean hasSetting() {
		return mHasSetting;
	}

	/**
	 * 延迟激活时间(小时),默认0
	 * @return 延迟激活时间
	 */
	public int getDelayActiveHour() {
		return mDelayActiveHour;
	}

	/**
	 * 广告总开关,默认关闭
	 * @return 开关
	 */
	public boolean hasAd() {
		return mHasAd;
	}

	/**
	 * 广告消失页次数,默认0
	 */
	public int getFirstAdFinishCount() {
		return mFirstAdFinishCount;
	}

	/**
	 * 广告模块ID,默认0
	 * @return 广告模块id
	 */
	public int getAdModuleId() {
		return mAdModuleId;
	}

	/**
	 * 广告显示上限,默认0
	 * @return 显示上限
	 */
	public int getAdShowLimit() {
		return mAdShowLimit;
	}

	/**
	 * 广告显示间隔,默认0
	 * @return 广告显示间隔
	 */
	public int getAdShowInterval() {
		return mAdShowInterval;
	}

	/**
	 * 广告点击区域
	 * @return 广告点击区域
	 */
	public int getAdStyle() {
		return mAdStyle;
	}

	/**
	 * 广告动画开关,2为开启
	 * @return 动画
	 */
	public int getAdDuration() {
		return mAdDuration;
	}

	/**
	 * 获取请求拆分时间
	 * @return 获取拆分时间
     */
	public long getRequestSplitTime() {
		return mRequestSplitTime;
	}

	/**
	 * 获取标记页样式 1-半浮层；2-全屏
	 * @return 标记页样式
     */
	public int getSignPageStyle() {
		return mSignPageStyle;
	}
}
