package com.cs.bd.caller.plugin2;

import android.content.Context;

import com.cs.bd.caller.utils.CallerConstants;
import com.cs.bd.plugin.core.PluginCore;

/**
 * <br>描述 : Caller数据管理器
 */
public class CallerDataManager {
	
	/**
	 * caller数据插件的包名
	 */
	private static final String pluginPkg = CallerConstants.PKG.PLUGIN_PKG;

	/**
	 * 功能核心，代表了插件的对象
	 */
	private final PluginCore core;

	private static volatile CallerDataManager instance = null;
	
	public static boolean isEnabled(Context context) {
		return getInstance(context).isEnabled();
	}

	/**
	 * @param context
	 * @return CallerDataManager实例对象
	 */
	public static CallerDataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CallerDataManager.class) {
				if (instance == null) {
					instance = new CallerDataManager(context);
				}
			}
		}
		return instance;
	}

	private CallerDataManager(Context context) {
		// 实例化插件核心
		core = new PluginCore(context, pluginPkg);
	}

	/**
	 * 功能是否开启
	 */ 
	public boolean isEnabled() {
		return core.isEnabled();
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		core.init();
	}
}
