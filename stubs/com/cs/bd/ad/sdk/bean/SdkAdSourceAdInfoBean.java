// Stand-in for the ad SDK's SdkAdSourceAdInfoBean: holds the list of loaded ad wrappers it is given.
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfoBean {
	private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<>();

	public List<SdkAdSourceAdWrapper> getAdViewList() {
		return mAdViewList;
	}
}
