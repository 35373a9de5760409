// Stand-in for the ad SDK's SdkAdSourceAdWrapper: holds one third-party ad object.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
	private final Object mAdObject;

	public SdkAdSourceAdWrapper(Object adObject) {
		mAdObject = adObject;
	}

	public Object getAdObject() {
		return mAdObject;
	}
}
