// Stand-in for the ad SDK's AbBean: the body the control-config server answered, as a JSON string.
package com.cs.bd.ad.abtest;

public class AbBean {

	private final String mJsonStr;

	public AbBean(String jsonStr) {
		mJsonStr = jsonStr;
	}

	public String getJsonStr() {
		return mJsonStr;
	}
}
