// Stand-in for the ad SDK's AdSdkManager: only its ad load listener type is used.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdSdkManager {
	public interface ILoadAdvertDataListener {
		void onAdInfoFinish(boolean success, AdModuleInfoBean bean);

		void onAdImageFinish(AdModuleInfoBean bean);

		void onAdFail(int statusCode);

		void onAdShowed(Object adObject);

		void onAdClicked(Object adObject);

		void onAdClosed(Object adObject);
	}
}
