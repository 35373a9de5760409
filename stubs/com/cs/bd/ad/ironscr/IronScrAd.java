// Stand-in for the ad SDK's IronScrAd: only its config holder (ad size in dp) is used.
package com.cs.bd.ad.ironscr;

public class IronScrAd {
	public static class IronScrAdConfig {
		public final int mWidth;
		public final int mHeight;

		public IronScrAdConfig(int width, int height) {
			mWidth = width;
			mHeight = height;
		}
	}
}
