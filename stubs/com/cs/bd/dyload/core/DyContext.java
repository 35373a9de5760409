// Stand-in for the plug-in host's DyContext: the plug-in's context, wrapping the host app's context.
package com.cs.bd.dyload.core;

import android.content.Context;
import android.content.ContextWrapper;

public class DyContext extends ContextWrapper {

	public DyContext(Context hostContext) {
		super(hostContext);
	}

	public Context getHostContext() {
		return getBaseContext();
	}
}
