/*
 * String constants grouped by kind in nested classes: a plug-in package name and an in-app
 * broadcast action.
 */
package com.cs.bd.caller.utils;

public class CallerConstants {

	public static class PKG {
		/** 来电数据插件的包名 */
		public static final String PLUGIN_PKG = "com.cs.bd.caller.data";
	}

	public static class ACTION {
		/** 买量渠道变更的应用内广播 */
		public static final String BC_CHANGED = "com.cs.bd.caller.action.BC_CHANGED";
	}
}
