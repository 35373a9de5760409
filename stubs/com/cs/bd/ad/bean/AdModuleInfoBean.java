// Stand-in for the ad SDK's AdModuleInfoBean: holds the ad type and the loaded ad source it is given.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

public class AdModuleInfoBean {
	private final int mAdType;
	private final SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;

	public AdModuleInfoBean(int adType, SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean) {
		mAdType = adType;
		mSdkAdSourceAdInfoBean = sdkAdSourceAdInfoBean;
	}

	public int getAdType() {
		return mAdType;
	}

	public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
		return mSdkAdSourceAdInfoBean;
	}
}
