// Stand-in for the ad SDK's AdSdkParamsBuilder: holds the parameters of one ad load.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.http.AdSdkRequestHeader;
import com.cs.bd.ad.ironscr.IronScrAd;
import com.cs.bd.ad.manager.AdSdkManager;

public class AdSdkParamsBuilder {
	/** The builder's values as given. */
	public final Builder mParams;

	AdSdkParamsBuilder(Builder params) {
		mParams = params;
	}

	public static class Builder {
		public final Context mContext;
		public final int mVirtualModuleId;
		public final String mTabCategory;
		public final AdSdkManager.ILoadAdvertDataListener mListener;
		public String mBuyuserchannel;
		public Integer mCdays;
		public AdSdkRequestHeader.S2SParams mS2SParams;
		public Integer mUserFrom;
		public IronScrAd.IronScrAdConfig mIronScrAdConfig;
		public AdSet mSupportAdTypeArray;

		public Builder(Context context, int virtualModuleId, String tabCategory,
				AdSdkManager.ILoadAdvertDataListener listener) {
			mContext = context;
			mVirtualModuleId = virtualModuleId;
			mTabCategory = tabCategory;
			mListener = listener;
		}

		public Builder buyuserchannel(String buyuserchannel) {
			mBuyuserchannel = buyuserchannel;
			return this;
		}

		public Builder cdays(Integer cdays) {
			mCdays = cdays;
			return this;
		}

		public Builder s2SParams(AdSdkRequestHeader.S2SParams s2SParams) {
			mS2SParams = s2SParams;
			return this;
		}

		public Builder userFrom(Integer userFrom) {
			mUserFrom = userFrom;
			return this;
		}

		public Builder ironScrAdConfig(IronScrAd.IronScrAdConfig config) {
			mIronScrAdConfig = config;
			return this;
		}

		public Builder supportAdTypeArray(AdSet adSet) {
			mSupportAdTypeArray = adSet;
			return this;
		}

		public AdSdkParamsBuilder build() {
			return new AdSdkParamsBuilder(this);
		}
	}
}
