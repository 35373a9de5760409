// Stand-in for the plug-in host's DyActivityContext: the context a plug-in activity runs in, over the proxy activity.
package com.cs.bd.dyload.core.proxy.activity;

import android.app.Activity;
import android.content.ContextWrapper;

import com.cs.bd.dyload.core.DyContext;

public class DyActivityContext extends ContextWrapper {
	private final Activity mActivity;
	private final DyContext mDyContext;

	public DyActivityContext(Activity activity, DyContext dyContext) {
		super(activity);
		mActivity = activity;
		mDyContext = dyContext;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public DyContext getDyContext() {
		return mDyContext;
	}
}
