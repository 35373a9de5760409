/*
 * Process-wide entry point that hands out config objects: a new ClientCfg on each call, one lazily
 * built SettingCfg, one CtrlCfg created under a lock, and the install time read from ClientParams.
 */
package com.cs.bd.caller.cfg;

import android.content.Context;

import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.caller.cfg.client.ClientCfg;
import com.cs.bd.caller.cfg.ctrl.CtrlCfg;

/**
 * <br>功能详细描述:配置管理器，负责管理各种配置项
 */
public class CfgManager {
	private static CfgManager sInstance = new CfgManager(); 
	private SettingCfg settingCfg;
	private volatile CtrlCfg ctrlCfg;
	public static CfgManager getInstance() {
		return sInstance;
	}

	private CfgManager() {

	}
	/**
	 * Not cached: each call builds a new object over the same preferences file.
	 */
	public ClientCfg getClientCfg(Context context) {
		return new ClientCfg(context);
	}

    public SettingCfg getSettingCfg(Context context) {
        if (settingCfg == null) {
            settingCfg = new SettingCfg(context);
	}
	return settingCfg;
    }


	/**
	 * Double-checked locking: ctrlCfg is volatile, so a second thread sees a fully built instance,
	 * and the context of the first caller is the one kept.
	 */
	public CtrlCfg getCtrlCfg(Context context) {
        if (ctrlCfg == null) {
            synchronized (CfgManager.class) {
                if (ctrlCfg == null) {
                    ctrlCfg = new CtrlCfg(context);
                }
            }
        }
		return ctrlCfg;
	}

	/**
	 * Returns 0 when no local ClientParams exist, which CtrlCfg treats as an install at the epoch,
	 * so any activation delay counts as already passed.
	 */
	public long getInstalledTime(Context context) {
		ClientParams config = ClientParams.getFromLocal(context);
		if (config != null) {
			return config.getInstalledTime();
		}
		return 0;
	}
}
