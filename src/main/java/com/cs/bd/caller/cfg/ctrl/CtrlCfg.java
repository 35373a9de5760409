/*
 * Keeps the server control config fresh and exposes its switches. A CtrlBean is restored from
 * callerSdk-CtrlCfg when the object is built. check() then registers for connectivity and
 * buy-channel broadcasts and starts a repeating alarm, and each of these can start ReqTask.
 * ReqTask runs CtrlReq on an executor and receives the parsed A/B response; a response that holds
 * config data is saved to memory and preferences with a new timestamp. The listener passed to
 * check() is told when a request ends, or at once when the cached config is still fresh, and the
 * cache counts as stale 8 hours after its last save.
 */
package com.cs.bd.caller.cfg.ctrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.AbBean;
import com.cs.bd.ad.abtest.AbTestHttpHandler;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.BaseCfg;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerAlarm;
import com.cs.bd.caller.utils.CallerConstants;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.PermissionUtils;
import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.utils.NetworkUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <br>功能简述:客户端配置的控制管理.
 * <br>功能详细描述:具体管理客户端配置的工作内容
 */
public class CtrlCfg extends BaseCfg implements CustomAlarm.OnAlarmListener {
    /**
     * 8 h = 28,800,000 ms; it serves as both the staleness window and the alarm period.
     */
    private static final long VALID_DUR = 8 * 60 * 60 * 1000;
    private boolean mHadChecked;
    /**
     * Wall-clock time of the last save, or -1 when nothing was ever saved, which makes isInValid
     * true. It has no initializer, so the value that readFromSp sets during mCtrlBean's
     * initializer is kept.
     */
    private long mUpdateTime;
    private ICtrlCfg mICtrlCfg;
    /**
     * Field initializers run after BaseCfg's constructor, so getSP is already set here; null means
     * no config was ever saved.
     */
    private CtrlBean mCtrlBean = readFromSp();
    /**
     * A single shared task: launchReq cancels and resubmits this same instance, so its requesting
     * flag carries across calls.
     */
    private ReqTask mReqTask = new ReqTask();
    private ActionReceiver mActionReceiver = new ActionReceiver();

    class ActionReceiver extends BroadcastReceiver {
        /**
         * A connectivity change starts a fetch only when the network is up and the cache is stale;
         * a buy-channel change forces a request even while one is in flight.
         */
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged();
            } else if (CallerConstants.ACTION.BC_CHANGED.equals(action)) {
                CallerLog.d("CtrlCfgAb-->BuyChannel changed broadcast received");
                launchReq(true);
            }
        }
    }

    public CtrlCfg(Context context) {
        super(context);
    }

    public CtrlBean getCtrlBean() {
        return mCtrlBean;
    }

    /**
     * Three gates apply in order: a bean must exist, its SDK switch must be on, and the activation
     * delay since install must have passed.
     */
    public boolean getCtrlSwitch() {
        Context context = getContext();
        // Read once into a local so that every check below uses the same bean.
        CtrlBean ctrlBean = mCtrlBean;
        if (null == ctrlBean) {
            CallerLog.d("getCtrlSwitch:false, CtrlBean is null");
            return false;
        }

        boolean sdkSwitch = ctrlBean.getSdkSwitch();
        if (!sdkSwitch) {
            CallerLog.d("getCtrlSwitch:false, sdkSwitch=" + sdkSwitch + " or not delay not satisfied");
            return false;
        }

        SharedPreferences sp = getSP();
        // Once the delay has been met that fact is stored, so a later config with a longer delay
        // does not switch the module off again.
        if (sp.getBoolean("delaySatisfy", false)) {
            CallerLog.d("getCtrlSwitch:true, delay already satisfied");
            return true;
        }
        long installTime = CfgManager.getInstance().getInstalledTime(context);
        long currentTime = System.currentTimeMillis();
        // The 60L makes the product a long, so a large hour count cannot overflow int. Example: 24
        // h gives 86,400,000 ms, and an install 30 h ago gives 108,000,000 ms elapsed, which
        // exceeds it, so the switch is on.
        long delayDur = ctrlBean.getDelayActiveHour() * 60L * 60 * 1000;
        boolean delaySatisfied = (currentTime - installTime) > delayDur;
        CallerLog.d("getCtrlSwitch:" + delaySatisfied + ", installTime=" + installTime + " currentTime=" + currentTime
                + " delayDur=" + delayDur + " delaySatisfied=" + delaySatisfied);
        if (delaySatisfied) {
            sp.edit().putBoolean("delaySatisfy", true).commit();
            return true;
        }
        CallerLog.d("getCtrlSwitch:false, sdkSwitch=" + sdkSwitch + " or not delay not satisfied");
        return false;
    }

    /**
     * Runs only once until destroy() resets mHadChecked, so a second call does not replace the
     * listener.
     */
    public void check(ICtrlCfg iCtrlCfg) {
        if (mHadChecked) {
            return;
        }
        mHadChecked = true;
        mICtrlCfg = iCtrlCfg;
        register();
        // Remaining freshness, clamped at 0. Example: a save 3 h ago gives a 5 h delay, so the
        // cached config is reported at once and the alarm first fires in 5 h. With nothing saved,
        // mUpdateTime is -1 and the delay is 0, so nothing is reported until a request ends.
        long delay = Math.max(VALID_DUR - Math.abs(System.currentTimeMillis() - mUpdateTime), 0);
        if (delay > 0) {
            inform();
        }
        // Alarm id 1 is the same id that destroy() cancels, and the repeat period is VALID_DUR.
        CallerAlarm.getAlarm(getContext()).alarmRepeat(1, delay, VALID_DUR, true, this);
    }

    @Override protected SharedPreferences createSP(Context context) {
        return context.getSharedPreferences("callerSdk-CtrlCfg", Context.MODE_PRIVATE);
    }

    /**
     * Lets a fetch that could not run offline be retried once a connection returns, but only while
     * the cache is stale.
     */
    private void onNetworkChanged() {
        if (NetworkUtils.isNetworkOK(getContext())) {
            if (isInValid()) {
                CallerLog.d("CtrlCfgAb-->onNetwork valid trick");
                launchReq(false);
            }
        }
    }

    /**
     * Still checks staleness, because a forced request may have refreshed the config after the
     * alarm was scheduled.
     */
    @Override public void onAlarm(int alarmId) {
        if (isInValid()) {
            CallerLog.d("CtrlCfgAb-->onAlarm");
            launchReq(false);
        }
    }

    /**
     * Undoes check(): it cancels alarm 1, unregisters the receiver and lets check() run again,
     * while the cached bean stays.
     */
    public void destroy() {
        CallerAlarm.getAlarm(getContext()).cancelAarm(1);
        unregister();
        mHadChecked = false;
    }

    private void launchReq(boolean forceReq) {
        // Cancels any pending run of the shared task through the executor proxy before deciding
        // whether to resubmit it.
        CustomThreadExecutorProxy.getInstance().cancel(mReqTask);
        // An unforced trigger is skipped while a request started less than 30 minutes ago is still
        // open; a forced one always resubmits.
        if (!forceReq && mReqTask.isRequesting()) {
            CallerLog.w("CtrlCfgAb-->Invoke launchReq while current is requesting, ignored");
            return;
        }
        CallerLog.d("CtrlCfgAb-->Invoke launchReq success");
        CustomThreadExecutorProxy.getInstance().execute(mReqTask);
    }

    private CtrlBean readFromSp() {
        CtrlBean ctrlBean = null;
        SharedPreferences sp = getSP();
        // The upTime key also marks that data exists: without it no bean is built and the method
        // returns null.
        mUpdateTime = sp.getLong("upTime", -1);
        if (-1 != mUpdateTime) {
            ctrlBean = new CtrlBean();
            ctrlBean.mAbTestId = sp.getInt("abTestId", 0);
            ctrlBean.mSdkSwitch = sp.getBoolean("sdkSwitch", false);
            ctrlBean.mHasSetting = sp.getBoolean("hasSetting", false);
            ctrlBean.mDelayActiveHour = sp.getInt("delayActiveHour", 0);
            ctrlBean.mHasAd = sp.getBoolean("hasAd", false);
            ctrlBean.mFirstAdFinishCount = sp.getInt("firstAdFinishCount", 0);
            ctrlBean.mAdModuleId = sp.getInt("adModuleId", 0);
            ctrlBean.mAdShowLimit = sp.getInt("adShowLimit", 0);
            ctrlBean.mAdShowInterval = sp.getInt("adShowInterval", 0);
            // These fallbacks match CtrlBean's JSON defaults, and the keys must stay identical to
            // the ones saveBean writes.
            ctrlBean.mAdStyle = sp.getInt("AdStyle", 1);
            ctrlBean.mAdDuration = sp.getInt("AdDuration", 1);
            ctrlBean.mRequestSplitTime = sp.getLong("RequestSplitTime", 500);
            ctrlBean.mSignPageStyle = sp.getInt("SignPageStyle", 1);
        }
        return ctrlBean;
    }

    private void saveBean(CtrlBean ctrlBean) {
        if (null == ctrlBean) {
            return;
        }
        // Memory, the timestamp and disk are updated together, so isInValid and readFromSp agree
        // after a save.
        mCtrlBean = ctrlBean;
        mUpdateTime = System.currentTimeMillis();
        getSP().edit().putLong("upTime", mUpdateTime)
                .putInt("abTestId", ctrlBean.mAbTestId)
                .putBoolean("sdkSwitch", ctrlBean.mSdkSwitch)
                .putBoolean("hasSetting", ctrlBean.mHasSetting)
                .putInt("delayActiveHour", ctrlBean.mDelayActiveHour)
                .putBoolean("hasAd", ctrlBean.mHasAd)
                .putInt("firstAdFinishCount", ctrlBean.mFirstAdFinishCount)
                .putInt("adModuleId", ctrlBean.mAdModuleId)
                .putInt("adShowLimit", ctrlBean.mAdShowLimit)
                .putInt("adShowInterval", ctrlBean.mAdShowInterval)
                .putInt("AdStyle", ctrlBean.mAdStyle)
                .putInt("AdDuration", ctrlBean.mAdDuration)
                .putLong("RequestSplitTime", ctrlBean.mRequestSplitTime)
                .putInt("SignPageStyle", ctrlBean.mSignPageStyle)
                .commit();
    }

    private boolean isInValid() {
        // abs treats a timestamp in the future, after the clock moves back, like a past one at the
        // same distance.
        return Math.abs(System.currentTimeMillis() - mUpdateTime) > VALID_DUR;
    }

    private void inform() {
        if (mICtrlCfg != null) {
            mICtrlCfg.onCtrlFinish();
        }
    }

    /**
     * A failure to register is logged rather than thrown, so check() still schedules the alarm.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CallerConstants.ACTION.BC_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            getContext().registerReceiver(mActionReceiver, intentFilter);
        } catch (Throwable e) {
            CallerLog.e("CtrCfg:register", e);
        }
    }

    private void unregister() {
        try {
            getContext().unregisterReceiver(mActionReceiver);
        } catch (Throwable e) {
            CallerLog.e("CtrCfg:unregister", e);
        }
    }

    class ReqTask implements Runnable, AbTestHttpHandler.IABTestHttpListener {
        private static final String KEY_RESPONSE_STATUS = "status";
        private static final String KEY_FILTER_ID = "filter_id";
        private static final String KEY_ABTEST_ID = "abtest_id";
        private static final int RESPONSE_SUCCESS = 200;
        /**
         * 30 min = 1,800,000 ms; after this an unanswered request no longer blocks new ones.
         */
        private final long TIME_OUT = 30 * 60 * 1000;
        private long mReqTimeStamp;
        private boolean mIsRequesting;
        private CtrlReq mCtrlReq;

        ReqTask() {
            mIsRequesting = false;
            mCtrlReq = new CtrlReq(CtrlCfg.this.getContext(), this);
        }

        @Override public void run() {
            CallerLog.d("CtrlCfgAbStartRequest:sid=", "403");
            // The flag and timestamp are set before startRequest, so a trigger that arrives
            // meanwhile sees the request as in flight.
            mIsRequesting = true;
            // uptimeMillis is not affected by wall-clock changes, so a user changing the time
            // cannot skew the timeout.
            mReqTimeStamp = SystemClock.uptimeMillis();
            mCtrlReq.startRequest();
        }

        /**
         * The result codes sent to statistics are 1 for status 200, 2 for any other status and 3
         * through onException; abid stays -1 unless an AB test id is parsed.
         */
        @Override public void onFinish(String sid, AbBean bean) {
            mIsRequesting = false;
            String jsonStr = bean != null ? bean.getJsonStr() : null;
            CallerLog.d("CtrlCfgAbOnFinish:sid=", sid, " jsonStr=", jsonStr);

            String result = "2";
            String abid = "-1";
            if (TextUtils.isEmpty(jsonStr)) {
                // An empty body is handled as exception code -1, which reports the failure and
                // informs the listener; the parsing branch below is skipped.
                onException(sid, -1);
            } else {
                JSONTokener jsonTokener = new JSONTokener(jsonStr);
                try {
                    JSONObject backJson = (JSONObject) jsonTokener.nextValue();
                    int status = (int) backJson.opt(KEY_RESPONSE_STATUS);
                    switch (status) {
                        case RESPONSE_SUCCESS:
                            result = "1";
                            break;
                        default:
                            result = "2";
                    }
                    // Only the first entry of cfgs is used.
                    JSONObject infos = backJson.getJSONObject("datas").getJSONObject("infos");
                    JSONArray cfgsArray = (JSONArray) infos.opt("cfgs");
                    Object filterIdTemp = infos.opt(KEY_FILTER_ID);//周期筛选未做处理
                    int filterId = filterIdTemp != null ? (int) filterIdTemp : 0;
                    Object abTestIdTemp = infos.opt(KEY_ABTEST_ID);
                    int abtestId = abTestIdTemp != null ? (int) abTestIdTemp : 0;
                    abid = String.valueOf(abtestId);

                    // A config present in the response is saved whatever the status. If none is
                    // present, only a 200 saves an empty-object bean, with everything off, and
                    // refreshes the timestamp; any other status keeps the cached bean.
                    JSONObject cfgInfo = cfgsArray != null ? (JSONObject) cfgsArray.opt(0) : null;
                    if (cfgInfo != null) {
                        CtrlBean ctrlBean = new CtrlBean(abtestId, cfgInfo);
                        saveBean(ctrlBean);
                    } else {
                        if (status == RESPONSE_SUCCESS) {//非200的服务器错误不覆盖缓存
                            JSONObject jsonObject = new JSONObject();
                            CtrlBean ctrlBean = new CtrlBean(0, jsonObject);
                            saveBean(ctrlBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    CallerStatistics.reportGetAb(getContext(), result, abid);
                    if ("1".equals(result)) {
                        // After a successful fetch, a missing READ_PHONE_STATE permission is
                        // reported separately.
                        if (!PermissionUtils.checkPermission(getContext(), "android.permission.READ_PHONE_STATE")) {
                            CallerStatistics.reportNoPhonePermission(getContext(), "1");
                        }
                    }
                    inform();
                }
            }
        }

        @Override public void onException(String sid, int exceptionCode) {
            mIsRequesting = false;
            CallerLog.w("CtrlCfgAbOnException:sid=", sid, " reason=", String.valueOf(exceptionCode));
            CallerStatistics.reportGetAb(getContext(), "3", "-1");
            inform();
        }

        /**
         * A request flagged as running but older than TIME_OUT counts as not running, so a
         * callback that never arrives cannot block refreshes for good.
         */
        public boolean isRequesting() {
            if (mIsRequesting) {
                long duration = SystemClock.uptimeMillis() - mReqTimeStamp;
                if (duration < TIME_OUT) {//请求未超过30min视为仍在请求中
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * <br>功能简述: 客户端配置变化监听器.
     */
    public interface ICtrlCfg {
        /**
         * <br>功能简述:客户端配置控制结束
         */
        void onCtrlFinish();
    }

    /**获取广告点击区域*/
    public int getAdClickArea() {
        // With no cached bean these fall back to the whole layout being clickable, animation off
        // and the half-float sign page.
        return mCtrlBean != null ? mCtrlBean.getAdStyle() : AdClickArea.LAYOUT;
    }

    /**广告动画开关*/
    public boolean isAdAnimEnable() {
        return mCtrlBean != null && mCtrlBean.getAdDuration() == ANIM_ENABLE;
    }

    /**
     * 获取标签页样式
     * @return 样式
     * @see
     * CtrlCfg.SignPageStyle
     */
    public int getSignPageStyle() {
        return mCtrlBean != null ? mCtrlBean.getSignPageStyle() : SignPageStyle.HALF_FLOAT;
    }

    public boolean isLabelFullScreenStyle() {
        return SignPageStyle.FULL_SCREEN == getSignPageStyle();
    }

    /**
     * SOURCE retention keeps these annotations for source-level checks only; the code itself works
     * with the int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdClickArea {
        int LAYOUT = 1;/*整个view区域可点*/
        int BUTTON = 2;/*按钮可点*/
        int SCREEN = 3;/*消失页整屏可点*/
    }

    private static final int ANIM_ENABLE = 2;/*开启广告动画*/

    @Retention(RetentionPolicy.SOURCE)
    public @interface SignPageStyle {
        int HALF_FLOAT = 1;/*半浮层 默认*/
        int FULL_SCREEN = 2;/*全屏*/
    }

}
