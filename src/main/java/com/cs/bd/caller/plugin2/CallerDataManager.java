package com.cs.bd.caller.plugin2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cs.bd.caller.utils.CallerConstants;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.plugin.core.PluginCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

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

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile CallerDataManager instance = null;

	/**
	 * 持有者记录：共享外部目录（与 UserTagDb 相同）中的一个文件，内容为持有本功能的应用包名。
	 * 设备上只有一个应用持有本功能。
	 */
	private static final String HOLDER_DIR = "Android" + File.separator + "data" + File.separator
			+ "com.cs.bd.caller.sdk";
	private static final String HOLDER_FILE = "holder";

	private final Context context;

	/**
	 * Claims the feature for this app. It succeeds when the record is free, names this app, or
	 * names a package that is no longer installed (the record is then written for this app); it
	 * fails when another installed app holds it or the record cannot be written.
	 */
	public static boolean applyHolder(Context context) {
		String pkg = context.getPackageName();
		// The record lives at <external storage dir>/Android/data/com.cs.bd.caller.sdk/holder.
		File file = new File(CommonUtils.getExternalStorageDir(context) + File.separator + HOLDER_DIR,
				HOLDER_FILE);
		String holder = readHolder(file);
		if (pkg.equals(holder)) {
			return true;
		}
		// An empty record, or one naming an uninstalled package, is taken over by this app.
		if (!TextUtils.isEmpty(holder) && isInstalled(context, holder)) {
			return false;
		}
		return writeHolder(file, pkg);
	}

	/**
	 * Returns the trimmed first line, or null when the file is absent, empty or unreadable.
	 */
	private static String readHolder(File file) {
		if (!file.isFile()) {
			return null;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line = reader.readLine();
			return line == null ? null : line.trim();
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean writeHolder(File file, String pkg) {
		// The mkdirs result is ignored. A missing directory surfaces as an IOException from the
		// stream, giving false.
		file.getParentFile().mkdirs();
		// Overwrites the whole file with the bare package name and no line break.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(pkg.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static boolean isEnabled(Context context) {
		return getInstance(context).isEnabled();
	}

	/**
	 * @param context
	 * @return CallerDataManager实例对象
	 */
	public static CallerDataManager getInstance(Context context) {
		// Only the first caller's context is used; later contexts are ignored.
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
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

	/**
	 * Claims the holder record again, so a record that was deleted or left by a removed app names
	 * this app once more.
	 */
	public void refresh() {
		applyHolder(context);
	}
}
