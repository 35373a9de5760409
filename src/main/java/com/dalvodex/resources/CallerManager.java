/*
 * Coordinates one-time setup of the caller feature as a process-wide singleton. init2 passes only
 * if checkInitParams accepts it: not yet initialized, codes of at least 1, not blocked by
 * AdSdkApi.isNoad, main process, and holder claimed. It then stores the application context, saves
 * client settings and fetches the advertising id in the background. It also starts AdSdkApi,
 * checks the control config with this object as callback, and reports an init event at most once
 * per four hours. onCtrlFinish starts the remaining managers once, when the control bean's SDK
 * switch is on. A non-null appContext marks the SDK as initialized, and the setting-screen methods
 * refuse to act until then.
 */
package com.dalvodex.resources;

import callerlib.core.log.LogSwitch;
import callerlib.core.setup.SetupHelper;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.caller.activity.SettingActivity;
import com.cs.bd.caller.cfg.ctrl.CtrlBean;
import com.cs.bd.caller.cfg.ctrl.CtrlCfg;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.client.ClientCfg;
import com.cs.bd.caller.cfg.client.ClientInfo;
import com.cs.bd.caller.plugin2.CallerDataManager;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.phone.CallHistoryManager;
import com.cs.bd.caller.phone.PhoneStateManager;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.phone.identfy.db.CloudTagDb;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.GoogleHelper;
import com.cs.bd.caller.utils.Preconditions;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.utils.ProcessUtil;
import com.cs.statistic.StatisticsManager;

import java.util.concurrent.TimeUnit;

public class CallerManager implements CtrlCfg.ICtrlCfg {

     /**
      * Runtime switch held in memory only and true by default; it combines with floatTipEnabled in
      * isRunningEnabled.
      */
     private boolean enabled = true;
     /** 悬浮窗运行时开关*/
     private boolean floatTipEnabled = true;
     /** 活跃统计的最小间隔 */
     private static final long statisticIntervalMs = TimeUnit.HOURS.toMillis(4);

     private Context appContext;
     /**
      * Created eagerly when the class loads, so getInstance never returns null.
      */
     private static CallerManager instance = new CallerManager();
     /** initOthers 是否已执行 */
     private volatile boolean othersInitialized = false;

     public static CallerManager getInstance() {
          return instance;
     }

     private CallerManager() {

     }

     /**
      * Does nothing when checkInitParams fails; a second call after a successful one is rejected
      * there because appContext is already set.
      */
     public void init2(Context context, ClientInfo clientInfo) {
          if (checkInitParams(context, clientInfo)) {
               Preconditions.checkNotNull(context, "CallerManager:init with null context");
               // Falls back to the given context when it has no application context, so appContext
               // is non-null after a passing init.
               if (context.getApplicationContext() != null) {
                    appContext = context.getApplicationContext();
               } else {
                    appContext = context;
               }
               // Codes go into ClientCfg before client info is saved and before any config is read
               // below.
               ClientCfg.setCodes(clientInfo.codeA, clientInfo.codeB);
               applyClientParam(appContext, clientInfo);
               // The fetch runs on another thread, so the gaid read a few lines later can be a
               // value stored by an earlier run rather than the one fetched now.
               fetchAdvertisingId(appContext);

               ClientCfg cfg = CfgManager.getInstance().getClientCfg(appContext);
               String channel = clientInfo.channel;
               String gaid = cfg.getGaid();
               String cid = StatisticsManager.getUserId(context);
               AdSdkApi.initSDK(context, context.getPackageName(), cid, gaid, channel, null);

               CtrlCfg ctrlCfg = CfgManager.getInstance().getCtrlCfg(appContext);
               // This object is the callback, and its onCtrlFinish decides whether initOthers
               // runs.
               ctrlCfg.check(this);
               //统计一次活跃用户，不管配置是否拉取成功都发送
               long lastTime = CfgManager.getInstance().getSettingCfg(appContext).getLastStatisticInitTime();
               long currentTime = System.currentTimeMillis();
               // For example, a report 3 hours ago gives 10,800,000 ms, which is not above the
               // limit, so it is skipped with 3,600,000 ms left; after 5 hours it reports and
               // stores the new time; a clock set back gives a negative gap and skips.
               long elapseTimeMs = currentTime - lastTime;
               if (elapseTimeMs > statisticIntervalMs) {
                    CallerStatistics.reportSdkInit(context);
                    CfgManager.getInstance().getSettingCfg(appContext).setLastStatisticInitTime(currentTime);
               } else {
                    CallerLog.d("caller_sdk_init 初始化成功，但 4 小时内已统计过一次。"
                            + "距下次统计剩余(ms):" + (statisticIntervalMs - elapseTimeMs));
               }
          }
     }

     public boolean isEnabled() {
          return enabled;
     }

     public void setEnabled(boolean enabled) {
          this.enabled = enabled;
          CallerLog.d("运行时开关 setEnable:" + enabled);
     }

     /**
      * 功能是否运行
      */
     public boolean isRunningEnabled() {
          // Both switches must be on; turning off either one stops the feature, whatever the other
          // is.
          return enabled && floatTipEnabled;
     }

     /**
      * 悬浮窗运行时开关
      */
     public void setFloatTipEnabled(boolean enable) {
          this.floatTipEnabled = enable;
          CallerLog.d("悬浮窗运行时开关 setFloatTipEnable:" + enable);
     }

     @Override
     public void onCtrlFinish() {
          CtrlBean ctrlBean = null;
          CtrlCfg ctrlCfg = CfgManager.getInstance().getCtrlCfg(appContext);
          if (ctrlCfg != null) {
               ctrlBean = ctrlCfg.getCtrlBean();
          }
          // Nothing runs when the config or bean is null or the switch is off; a later callback
          // can still start the managers once the switch is on.
          if (!othersInitialized && ctrlBean != null && ctrlBean.getSdkSwitch()) {
               initOthers();
          }
     }

     public static void applyClientParam(Context context, ClientInfo param) {
          CfgManager cfgMgr = CfgManager.getInstance();
          ClientCfg clientCfg = cfgMgr.getClientCfg(context);
          clientCfg.saveClientInfo(param);
     }

     /**
      * False before init; after init it is true only when a control bean exists with both the
      * setting flag and the SDK switch set.
      */
     public boolean canShowSetting() {
          boolean canShow = false;
          if (isInitialized()) {
               canShow = true;
               CtrlBean data = CfgManager.getInstance().getCtrlCfg(appContext).getCtrlBean();
               if (data != null) {
                    canShow = data.hasSetting() && data.getSdkSwitch();
               } else {
                    canShow = false;
               }
          } else {
               CallerLog.w("Invoke canShowSetting without init SDK");
          }
          return canShow;
     }

     /**
      * Starts the screen from the stored application context and ignores the argument; true means
      * only that init had happened and the start was requested.
      */
     public boolean showSettingActivity(Context c) {
          boolean canShow = false;
          if (isInitialized()) {
               SettingActivity.startActivity(getContext(), "1");
               canShow = true;
          } else {
               CallerLog.w("Invoke showSettingActivity without init SDK");
          }
          return canShow;
     }

     public void setTestServer(boolean isTestServer) {
          AdSdkApi.setTestServer(isTestServer);
     }

     public Context getContext() {
          return appContext;
     }

     private boolean isInitialized() {
          return appContext != null;
     }

     private boolean checkInitParams(Context context, ClientInfo clientInfo) {
          boolean pass = false;
          if (isInitialized()) {
               CallerLog.w("init() ----> sdk is already initialed, ignored");
          } else {
               Preconditions.checkNotNull(clientInfo, "CallerManager:init with null ClientParam");
               // Both codes must be 1 or more, e.g. codeA 0 with codeB 5 is rejected and logged.
               if (clientInfo.codeB >= 1 && clientInfo.codeA >= 1) {
                    try {
                         // The two-argument check is tried first; if it throws anything, such as a
                         // missing method, the one-argument check is used instead, and a true
                         // result from either blocks init.
                         if (AdSdkApi.isNoad(context, true)) {
                              CallerLog.w("init() ----> this function is blocked!");
                              return pass;
                         }
                    } catch (Throwable e) {
                         CallerLog.w("init() ----> AdSdkApi.isNoad(Context, boolean)) method is not exists");
                         if (AdSdkApi.isNoad(context)) {
                              CallerLog.w("init() ----> this function is blocked!");
                              return pass;
                         }
                    }

                    // Init is allowed only in the main process and only when
                    // CallerDataManager.applyHolder succeeds; otherwise pass stays false.
                    if (ProcessUtil.isMainProcess(context.getApplicationContext())) {
                         if (CallerDataManager.applyHolder(context)) {
                              CallerLog.d("init() ----> applyHolder success");
                              pass = true;
                         } else {
                              CallerLog.w("init() ----> applyHolder failed, other app has this " +
                                      "function or doesn't have SDCard write permission");
                         }
                    } else {
                         CallerLog.w("init() ----> sdk should be initialed in main process, ignored");
                    }
               } else {
                    CallerLog.w("init() ----> init with invalid cid=", String.valueOf(clientInfo.codeA),
                            " StatisticId=" + clientInfo.codeB);
               }
          }
          return pass;
     }

     /**
      * Only a non-empty id is saved to ClientCfg and passed to AdSdkApi; a null info or empty id
      * leaves the earlier stored value in place.
      */
     private void fetchAdvertisingId(final Context context) {
          CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                    String advertisingId = null;
                    GoogleHelper.AdvertisingInfo info = GoogleHelper.fetchAdvertisingInfoSync(context);
                    if (info != null) {
                         advertisingId = info.mAdvertisingId;
                    }
                    if (!TextUtils.isEmpty(advertisingId)) {
                         CfgManager cfgMgr = CfgManager.getInstance();
                         cfgMgr.getClientCfg(context).setGaid(advertisingId);
                         AdSdkApi.setGoogleAdvertisingId(context, advertisingId);


                    }
               }
          });
     }

     private void initOthers() {
          // The flag is set before any manager starts, so a callback that arrives during this
          // setup sees it as already done.
          othersInitialized = true;
          CallerLog.d("init() ----> initOthers");

          PhoneStateManager.getInstance(appContext);
          SetupHelper.init(appContext);
          LogSwitch.setEnabled(LogUtils.isShowLog());
          CloudTagDb.getInstance().init();

          PhoneIdentifier.getInstance(appContext);
          CallHistoryManager.getInstance(appContext);
     }
}
