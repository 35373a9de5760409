// Stand-in for the statistics SDK's OptionBean: one upload option (its code and whether it is on).
package com.cs.statistic.beans;

public class OptionBean {
	public final int mOption;
	public final boolean mValue;

	public OptionBean(int option, boolean value) {
		mOption = option;
		mValue = value;
	}

	@Override
	public String toString() {
		return mOption + "=" + mValue;
	}
}
