// Stand-in for the ad SDK's AdSet: the list of ad types a load accepts.
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.List;

public class AdSet {
	public final List<AdType> mAdTypes;

	AdSet(List<AdType> adTypes) {
		mAdTypes = adTypes;
	}

	public static class AdType {
		public final int mSourceType;
		public final int mShowType;

		public AdType(int sourceType, int showType) {
			mSourceType = sourceType;
			mShowType = showType;
		}
	}

	public static class Builder {
		private final List<AdType> mAdTypes = new ArrayList<>();

		public Builder add(AdType adType) {
			mAdTypes.add(adType);
			return this;
		}

		public AdSet build() {
			return new AdSet(mAdTypes);
		}
	}
}
