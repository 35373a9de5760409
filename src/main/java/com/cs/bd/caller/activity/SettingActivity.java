/*
 * Settings screen with four toggles bound to SettingCfg: float window, missed call, identify
 * number and call detail. The toggle at array index i matches case i in refreshState and
 * saveState, and it is reported as switch number i + 1, so these three must stay aligned. onResume
 * reloads each toggle from the config, and any change in checked state writes back through
 * onCheckedChanged. A user click also reports statistics, and includes the from value given to
 * startActivity when a switch is turned off.
 */
package com.cs.bd.caller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dalvodex.resources.R;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.SettingCfg;
import com.cs.bd.caller.plugin.PluginLauncher;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.dyload.core.DyIntent;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;
import com.cs.bd.utils.StringUtils;

public class SettingActivity extends BaseActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key for the source of the launch.
     */
    static final String FROM = "from";

    private String mFrom;
    private ToggleButton[] mBts;

    public static void startActivity(Context context, String from) {
        // The page-view statistic is reported only when a source is given. The intent carries from
        // in every case, possibly as null.
        if (!StringUtils.isEmpty(from)) {
            CallerStatistics.reportSetPage(context, from);
        }
        DyIntent intent = PluginLauncher.createIntent(SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(FROM, from);
        PluginLauncher.startPlugin(context, intent);
    }

    public SettingActivity(DyActivityContext that) {
        super(that);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getIntent returns null when there is no host Activity, which leaves mFrom null.
        mFrom = intent != null ? intent.getStringExtra(FROM) : null;
        View v = LayoutInflater.from(mThat).inflate(R.layout.caller_setting_layout, null);
        setContentView(v);
        // The back button finishes the host Activity directly, in the same way exitActivity does.
        v.findViewById(R.id.caller_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = mThat.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        mBts = new ToggleButton[4];
        mBts[0] = (ToggleButton) v.findViewById(R.id.caller_tb_window);
        mBts[1] = (ToggleButton) v.findViewById(R.id.caller_tb_missed_called);
        mBts[2] = (ToggleButton) v.findViewById(R.id.caller_tb_identify_number);
        mBts[3] = (ToggleButton) v.findViewById(R.id.caller_tb_call_detail);
        for (int i = 0; i < mBts.length; i++) {
            // Both listeners are needed: check changes save the value, and clicks report
            // statistics.
            mBts[i].setOnCheckedChangeListener(this);
            mBts[i].setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mBts.length; i++) {
            // Reloaded on every resume, so the toggles show the current SettingCfg values.
            refreshState(i);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Finds the toggle's index by reference and passes it to saveState.
        for (int i = 0; i < mBts.length; i++) {
            if (mBts[i] == buttonView) {
                saveState(i);
                break;
            }
        } // end for
    }

    private void refreshState(int i) {
        SettingCfg cfg = CfgManager.getInstance().getSettingCfg(mThat);
        boolean enabled = false;
        switch (i) {
            case 0:
                enabled = cfg.isFloatWin();
                break;
            case 1:
                enabled = cfg.isMissedCall();
                break;
            case 2:
                enabled = cfg.isIdentifyNum();
                break;
            case 3:
                enabled = cfg.isCallDetail();
                break;
        } // end switch
        // If the stored value differs from the toggle, setChecked fires onCheckedChanged, which
        // writes the same value straight back.
        mBts[i].setChecked(enabled);
    }

    private void saveState(int i) {
        SettingCfg cfg = CfgManager.getInstance().getSettingCfg(mThat);
        // Reads the toggle's new state, which has already been applied when onCheckedChanged runs.
        boolean checked = mBts[i].isChecked();
        switch (i) {
            case 0:
                cfg.setFloatWin(checked);
                break;
            case 1:
                cfg.setMissedCall(checked);
                break;
            case 2:
                cfg.setIdentifyNum(checked);
                break;
            case 3:
                cfg.setCallDetail(checked);
                break;
        } // end switch
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mBts.length; i++) {
            if (mBts[i] == v) {
                // For example, index 0 reports "1" and index 3 reports "4".
                String switchNo = String.valueOf(i + 1);
                CallerStatistics.reportSetSwitch(mThat, switchNo); // 上报统计(setSwitch->switchNo)
                // Click listeners run after the toggle has flipped, so an unchecked toggle here
                // means the user just turned the switch off.
                if (!mBts[i].isChecked()) {
                    CallerStatistics.reportPhoneSdkClosed(mThat, mFrom, switchNo);  // 关闭时，上报
                }
                break;
            }
        }
    }
}
