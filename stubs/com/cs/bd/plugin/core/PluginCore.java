// Stand-in for the plug-in core: the caller data plug-in (named by its package) counts as enabled
// once init() has run.
package com.cs.bd.plugin.core;

import android.content.Context;

public class PluginCore {
	private final Context mContext;
	private final String mPluginPkg;
	private volatile boolean mInited;

	public PluginCore(Context context, String pluginPkg) {
		mContext = context;
		mPluginPkg = pluginPkg;
	}

	public void init() {
		mInited = true;
	}

	public boolean isEnabled() {
		return mInited;
	}
}
