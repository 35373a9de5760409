// Stand-in for the plug-in host's DyServiceContext: the context a plug-in service runs in.
package com.cs.bd.dyload.core.proxy.service;

import com.cs.bd.dyload.core.DyContext;

public class DyServiceContext {
	private final DyContext mDyContext;

	public DyServiceContext(DyContext dyContext) {
		mDyContext = dyContext;
	}

	public DyContext getDyContext() {
		return mDyContext;
	}
}
