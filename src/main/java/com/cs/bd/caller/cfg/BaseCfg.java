/*
 * Base for config holders backed by SharedPreferences: the constructor keeps the context and asks
 * the subclass for its preferences once, and getSP then returns that same object to the subclass
 * accessors.
 */
package com.cs.bd.caller.cfg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <br>功能详细描述:所有配置的基类
 */
public abstract class BaseCfg {
	private SharedPreferences mSP;
	private Context mContext;
	public BaseCfg(Context context) {
		mContext = context;
		// createSP runs inside this constructor, before the subclass's field initializers, so an
		// implementation may rely only on the context passed in.
		mSP = createSP(context);
	}

	/**
	 * <br>功能简述: 创建SharedPreferences对象
	 * <br>功能详细描述: 供子类实现, 不允许对外暴露
	 */
	abstract protected SharedPreferences createSP(Context context);

	protected SharedPreferences getSP() {
		return mSP;
	}

	protected Context getContext() {
		return mContext;
	}
}
