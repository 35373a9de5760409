// Stand-in for the plug-in host's DyIntent: an Intent naming the plug-in activity class the proxy runs.
package com.cs.bd.dyload.core;

import android.content.Intent;

public class DyIntent extends Intent {
	public static final String EXTRA_PLUGIN_CLASS = "dyload_plugin_class";

	public DyIntent(Class<?> pluginClass) {
		putExtra(EXTRA_PLUGIN_CLASS, pluginClass.getName());
	}
}
