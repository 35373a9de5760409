/*
 * Shows a caller label screen for one phone number. startActivity checks the identify-number
 * setting and the control switch, then stores the NumberInfo in a static map keyed by the number
 * and launches the plugin activity with only the number in the intent. onCreate takes the
 * NumberInfo back out of that map, picks a full-screen or plain LabelStyle from the control
 * config, and lets the style build the view. The style adjusts its layout once, when the window
 * first gains focus, and handles close and settings actions coming from the LabelingView.
 */
package com.cs.bd.caller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cs.bd.caller.activity.label.FullScreenLabelStyle;
import com.cs.bd.caller.activity.label.PlainLabelStyle;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.plugin.PluginLauncher;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.view.LabelingView;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.dyload.core.DyIntent;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;
import com.cs.bd.utils.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LabelActivity extends BaseActivity {

    public static final String TAG = "LabelActivity";

    /**
     * Intent extra key for the phone number. The NumberInfo itself is passed through
     * sPhoneNumInfoMap rather than through the intent.
     */
    static final String KEY_PHONE = "phone";
    /**
     * Created lazily in putPhoneNumInfo and stays null until the first launch; rmPhoneNumInfo
     * allows for that.
     */
    private static Map<String, NumberInfo> sPhoneNumInfoMap;

    /**
     * Keeps the close statistic to at most one report per screen.
     */
    private boolean mOnceBackStatistic = false;
    /**
     * Makes sure the layout adjustment in onWindowFocusChanged happens only once.
     */
    private boolean mOnceAdjust = false;
    private LabelStyle mStyle;
    private View mContentView;

    public static void startActivity(Context context, String phoneNo,
                                     NumberInfo numInfo) {

        // A number and its info are both required; otherwise the launch is skipped and only a log
        // line is written.
        if (StringUtils.isEmpty(phoneNo) || numInfo == null) {
            CallerLog.e("LabelActivity->startActivity with null params");
            return;
        }

        CfgManager mgr = CfgManager.getInstance();
        // The launch goes ahead only when the user setting and the control switch both allow it.
        boolean isEnable = mgr.getSettingCfg(context).isIdentifyNum()
                && mgr.getCtrlCfg(context).getCtrlSwitch();
        if (!isEnable) {
            CallerLog.d("Identify function setting switch is off or CtrlSwitch not satisfied");
            return;
        }

        DyIntent intent = PluginLauncher.createIntent(LabelActivity.class);
        intent.putExtra(KEY_PHONE, phoneNo);
        // NEW_TASK lets the launch work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The info is stored before the plugin starts, so it is already there when onCreate looks
        // it up.
        putPhoneNumInfo(phoneNo, numInfo);
        PluginLauncher.startPlugin(context, intent);
    }

    public LabelActivity(DyActivityContext that) {
        super(that);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phoneNo = getIntent().getStringExtra(KEY_PHONE);
        // remove consumes the entry. A recreated activity, or a second onCreate for the same
        // number, finds nothing and exits.
        NumberInfo numInfo = rmPhoneNumInfo(phoneNo);
        if (numInfo == null) {
            CallerLog.e("LabelActivity->onCreate with null PhoneNumberInfo");
            exitActivity();
            return;
        }
        final CfgManager cfgManager = CfgManager.getInstance();
        boolean isFullScreen = cfgManager.getCtrlCfg(mThat).isLabelFullScreenStyle();
        LogUtils.d(TAG, "onCreate-> isFullScreen:" + isFullScreen);
        mStyle = isFullScreen ? new FullScreenLabelStyle() : new PlainLabelStyle();
        // init must run before createView, because the style reads activity and phoneInfo.
        mStyle.init(this, numInfo);
        mContentView = mStyle.createView(savedInstanceState);
        setContentView(mContentView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mOnceAdjust) {
            mOnceAdjust = true;
            // Posted to the content view so that adjustLayout runs after the pending layout pass.
            // Only the first focus gain triggers it.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    mStyle.adjustLayout();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CallerStatistics.reportBagPageShow(mThat);
    }

    @Override
    public void onBackPressed() {
        if (!mOnceBackStatistic) {
            mOnceBackStatistic = true;
            // Passes "3" as the close source for the back key.
            CallerStatistics.reportBagPageClose(mThat, "3");
        }
        super.onBackPressed();
    }

    static NumberInfo rmPhoneNumInfo(String phoneNo) {
        NumberInfo numInfo = null;
        if (sPhoneNumInfoMap != null) {
            // remove returns null when there is no entry for the number.
            numInfo = sPhoneNumInfoMap.remove(phoneNo);
        }
        return numInfo;
    }

    static void putPhoneNumInfo(String phoneNo,
                                NumberInfo numberInfo) {
        if (sPhoneNumInfoMap == null) {
            // Double-checked creation, so that concurrent first calls still end up with a single
            // map.
            synchronized (LabelActivity.class) {
                if (sPhoneNumInfoMap == null) {
                    sPhoneNumInfoMap = new ConcurrentHashMap<>();
                }
            }
        }

        // Limits growth by checking the size before the put. With ten pending entries the put
        // raises the count to eleven. The next put sees 11 > 10, clears them all, and leaves only
        // the new entry.
        if (sPhoneNumInfoMap.size() > 10) {
            sPhoneNumInfoMap.clear();
        }
        sPhoneNumInfoMap.put(phoneNo, numberInfo);
    }

    /**
     * Call label style.
     */
    public static abstract class LabelStyle implements LabelingView.InteractionListener {
        protected LabelActivity activity;
        protected NumberInfo phoneInfo;

        void init(LabelActivity labelActivity, NumberInfo numInfo) {
            activity = labelActivity;
            phoneInfo = numInfo;
        }

        /**
         * Returns the plugin context, not the host Activity.
         */
        public Context getContext() {
            return activity.mThat;
        }

        public abstract View createView(Bundle savedInstanceState);

        /**
         * Hook called once, after the first window focus gain. The default does nothing.
         */
        public void adjustLayout() {
        }

        @Override
        public void onClose() {
            activity.exitActivity();
        }

        @Override
        public void onSettings() {
            // Passes "2" as the from value, which is reported and then carried into
            // SettingActivity.
            SettingActivity.startActivity(getContext(), "2");
        }
    }

}
