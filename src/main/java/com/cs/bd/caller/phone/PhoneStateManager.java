/*
 * Turns raw phone states into caller-display actions. The PhoneStateReceiver gets each state from
 * a PhoneStateMonitor, fills in a missing number, drops repeats, and keeps the three latest
 * states. It then posts a StateDispatchTask carrying a snapshot of that history to a background
 * handler thread. The task shows or hides the incoming-call floating window and keeps a per-number
 * pending record from ringing or outgoing until hang-up. At hang-up it matches the history against
 * call patterns to open the reminder or label screen, then forwards the state and record to
 * registered listeners.
 */
package com.cs.bd.caller.phone;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.dalvodex.resources.CallerManager;
import com.cs.bd.caller.activity.LabelActivity;
import com.cs.bd.caller.activity.reminder.ReminderActivity;
import com.cs.bd.caller.floatwindow.CallDisplayInfo;
import com.cs.bd.caller.floatwindow.CallFloatManager;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 电话状态管理类
 */
public class PhoneStateManager {

    private static PhoneStateManager instance;
    private final Context context;
    /**
     * Created and registered once in the constructor, so building the singleton starts listening.
     */
    private PhoneStateReceiver stateListener;
    /**
     * Copy-on-write, so the loop in dispatchState walks a snapshot and is not disturbed if the
     * list changes during dispatch.
     */
    private CopyOnWriteArrayList<CallStateListener> listeners;
    private HandlerThread thread;
    /**
     * All StateDispatchTask work, including every access to the pending map, runs on this one
     * thread.
     */
    private Handler handler;

    private PhoneStateManager(Context context) {
        // 避免内存泄露
        this.context = context.getApplicationContext();
        // 启动广播监听
        stateListener = new PhoneStateReceiver();
        // The handler is not created until further down. A state reported before then is dropped
        // by the handler null check in onStateChanged.
        stateListener.register();
        // 状态变化监听
        listeners = new CopyOnWriteArrayList<>();
        // 单独子线程工作
        this.thread = new HandlerThread("Caller:PhoneManager", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static PhoneStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneStateManager.class) {
                if (instance == null) {
                    instance = new PhoneStateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 电话状态变更回调
     *
     * @param state  电话状态
     * @param number 电话号码
     * @param record 通话记录
     */
    void dispatchState(int state, String number, CallStateListener.CallStateRecord record) {
        // Runs on the handler thread at the end of each StateDispatchTask. record may be null, for
        // example for an OFFHOOK with nothing pending, or an IDLE that ends in one of the reminder
        // branches.
        if (listeners != null) {
            for (CallStateListener listener : listeners) {
                listener.onStateChanged(state, number, record);
            }
        }
    }

    /**
     * 获取网络状态类型：2 为 wifi，1 为移动网络，0 为无网络
     */
    private static int getNetworkState(Context context) {
        NetUtil.NetworkType type = NetUtil.getNetworkType(context);
        if (type == NetUtil.NetworkType.wifi) {
            return 2;
        }

        // An unknown network type counts as mobile only when the network is reported available;
        // otherwise the result is 0.
        if (NetUtil.NetworkType.mobile2g == type
                || NetUtil.NetworkType.mobile3g4g == type
                || (type == NetUtil.NetworkType.unknown && NetUtil.isNetWorkAvailable(context))) {
            return 1;
        }

        return 0;
    }

    /**
     * 电话状态接收类
     */
    class PhoneStateReceiver implements CallStateListener, Runnable {

        private PhoneStateMonitor monitor;

        /**
         * Repeats the filter rejects are dropped before they reach stateHistory.
         */
        private CallStateFilter filter = new CallStateFilter();       // 电话筛选器
        /**
         * Maps a number to the record made on RINGING or state 99. OFFHOOK and IDLE read it, and
         * it is touched only on the handler thread.
         */
        private Map<String, CallStateRecord> pending = new HashMap<>();
        /**
         * Number of the latest RINGING or 99 state, used for later states that arrive without a
         * number.
         */
        private String lastNumber;
        // 最近三次的状态，最新的在前
        private final int[] stateHistory = {-1, -1, -1};
        @Override
        public void onStateChanged(int state, String number, CallStateRecord record) {
            String tip = "";
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING :
                case 99:
                    // RINGING and 99 start a call and carry its number, so it is remembered here.
                    lastNumber = number;
                    break;
                default :
                    if (StringUtils.isEmpty(number)) {
                        // 未获取到号码时沿用上一个号码
                        number = lastNumber;
                        tip = " phonenum is null, use previous phonenum";
                    }
                    break;
            }
            CallerLog.i("[PM]state:", String.valueOf(state), tip, " 电话号码:", number);
            // A state that still has no number after substitution is dropped.
            if (handler != null && !StringUtils.isEmpty(number)) {
                // 过滤重复状态
                if (filter.shouldFilter(number, state)) {
                    return;
                }

                // Shifts the history right by one and discards the oldest entry: [RINGING, -1, -1]
                // followed by OFFHOOK becomes [OFFHOOK, RINGING, -1]. This happens before the
                // enabled check, so the history stays accurate while display is switched off.
                System.arraycopy(stateHistory, 0, stateHistory, 1, 2);
                stateHistory[0] = state;
                if (!CallerManager.getInstance().isEnabled()) {
                    CallerLog.i("[PM] 监听成功但运行时开关未打开，终止展示");
                    return;
                }
                // 状态监听
                handler.post(new StateDispatchTask(stateHistory.clone(), number));
            }
        }

        public void register() {

            // The monitor is created and started only once, so repeated register calls do nothing.
            if (monitor == null) {
                monitor = PhoneStateMonitor.create(context, PhoneStateMonitor.ListenerType.BROADCAST, this);
                monitor.start();
            }
        }

        @Override
        public void run() {
        }

        /**
         * 电话状态分发任务
         */
        class StateDispatchTask implements Runnable {

            // 来电接通后挂断
            final int[] ringingPattern = {
                    TelephonyManager.CALL_STATE_IDLE,
                    TelephonyManager.CALL_STATE_OFFHOOK,
                    TelephonyManager.CALL_STATE_RINGING
            };

            // 去电接通后挂断
            final int[] connectedPattern = {
                    TelephonyManager.CALL_STATE_IDLE,
                    TelephonyManager.CALL_STATE_OFFHOOK,
                    99
            };

            // 未接电话
            final int[] missedPattern = {
                    TelephonyManager.CALL_STATE_IDLE,
                    TelephonyManager.CALL_STATE_RINGING
            };

            final int state;
            final int[] history;
            final String number;

            /**
             * history is newest first, so its first entry is the state being handled.
             */
            StateDispatchTask(int[] history, String number) {
                this.state = history[0];
                this.history = history;
                this.number = number;
            }

            @Override
            public void run() {
                NumberInfo info;
                CallStateRecord record = null;
                switch (state){
                    // Marking the pending record as handled is what later lets IDLE treat the call
                    // as answered.
                    case TelephonyManager.CALL_STATE_OFFHOOK: {
                        CallerLog.i("[PM]通话中:", number);
                        record = pending.get(number);
                        if (record != null) {
                            record.setHandled(true);
                        }
                        // 隐藏来电悬浮窗
                        CallFloatManager.getInstance(context).hideWindow(CallFloatManager.FloatType.INCOMING);
                        break;
                    }
                    case TelephonyManager.CALL_STATE_IDLE: {
                        CallerLog.i("[PM]电话挂断:", number, " 状态记录：", Arrays.toString(history));
                        // 隐藏来电悬浮窗
                        CallFloatManager.getInstance(context).hideWindow(CallFloatManager.FloatType.INCOMING);
                        // 来电接通后挂断
                        if (matchesPattern(history, ringingPattern)) {
                            // Matches only history [IDLE, OFFHOOK, RINGING]. A contact or
                            // user-tagged number gets the connected-call reminder and stops here.
                            // Any other number falls past the else-if chain to the pending lookup
                            // below.
                            info = PhoneIdentifier.getInstance(context).identify(number, false);
                            if (info.hasContacts() || info.hasUserTag()) {
                                ReminderActivity.startConnectedCall(context, number, true);
                                CallerStatistics.reportCallDone(context, "4");
                                break;
                            }

                        } else if (matchesPattern(history, connectedPattern)) {
                            // 去电接通后挂断
                            ReminderActivity.startConnectedCall(context, number, false);
                            // Reached for history [IDLE, OFFHOOK, 99], and the reminder is opened
                            // without identifying the number.
                            CallerStatistics.reportCallDone(context, "3");
                            break;

                        } else if (matchesPattern(history, missedPattern)) {
                            // 展示未接来电弹窗
                            ReminderActivity.startMissedCalls(context, number);
                            // 未接来电情况
                            CallerStatistics.reportCallDone(context, "2");
                            // missedPattern has two entries, so only the two newest states are
                            // compared. [IDLE, RINGING, x] matches whatever x is.
                            break;

                        }

                        // Reached for an IDLE that matched no pattern, or for an answered incoming
                        // call that is neither a contact nor user-tagged. For example, an unknown
                        // number rings and is answered: RINGING stores an Unknown record, OFFHOOK
                        // marks it handled, and IDLE lands here and opens the label screen.
                        record = pending.remove(number);
                        if (record != null && record.isHandled() && CallerCategory.Unknown == record.getType()) {
                            // 展示标记
                            LabelActivity.startActivity(context, number, record.getInfo());
                            // 未知来电展示标记情况
                            CallerStatistics.reportCallDone(context, "1");
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_RINGING: {
                        // With running display off, no record is created and an older one is
                        // dropped, so a later OFFHOOK or IDLE for this number finds nothing pending.
                        if (!CallerManager.getInstance().isRunningEnabled()) {
                            pending.remove(number);
                            CallerLog.i("[PM]来电:", number, " 但是由于 FloatTip 开关或者全局开关处于关闭状态，不予展示");
                        } else {
                            CallerLog.i("[PM]来电:", number);
                            // Cloud identification runs on this handler thread. The resolved
                            // category is kept in the record so that IDLE can decide whether to
                            // offer labeling.
                            info = PhoneIdentifier.getInstance(context).identifyWithCloud(number);
                            CallerCategory callType = resolveCallerType(info);
                            record = new CallStateRecord(callType, info);
                            pending.put(number, record);
                            CallDisplayInfo.CallDisplayInfoBuilder builder = new CallDisplayInfo.CallDisplayInfoBuilder();
                            builder.setNumber(number).setSource(callType).setIdentity(info).setContact(info.getFirstContact());
                            CallFloatManager.getInstance(context).showWindow(builder.build(), CallFloatManager.FloatType.INCOMING);
                            // 弹出弹窗来电情况
                            CallerStatistics.reportCallActive(context, "1");
                            CallerStatistics.reportRingNetworkState(context, String.valueOf(getNetworkState(context)));
                        }
                        break;
                    }
                    case 99: {
                        CallerLog.i("[PM]去电:", number);
                        // Outgoing calls store a record the same way as RINGING, but no floating
                        // window is shown.
                        info = PhoneIdentifier.getInstance(context).identifyWithCloud(number);
                        CallerCategory callType = resolveCallerType(info);
                        record = new CallStateRecord(callType, info);
                        pending.put(number, record);
                        // 去电展示
                        CallerStatistics.reportCallActive(context, "2");
                        break;
                    }
                }
                // Reached for every state this task handles, after the display work above.
                dispatchState(state, number, record);
            }

            /**
             * 比较两组 电话 状态
             */
            private boolean matchesPattern(int[] actual, int[] expect) {
                // Compares index by index up to the shorter length, so a shorter expected pattern
                // matches any history that begins with it.
                int length = Math.min(actual.length, expect.length);
                for (int i = 0; i < length; i++) {
                    if (actual[i] != expect[i]) {
                        return false;
                    }
                }
                return true;
            }

            private CallerCategory resolveCallerType(NumberInfo info) {
                // Precedence is contacts first, then a resolved tag, then the spam flag, and
                // otherwise Unknown. A tagged number that is also a contact resolves to Contact.
                if (info.hasContacts()) {
                    return CallerCategory.Contact;
                }
                if (info.getResolvedTag() != null) {
                    CallerCategory tag = info.getResolvedTag();
                    if (tag != null) {
                        return tag;
                    }
                }
                if (info.isBloomSpam()) {
                    return CallerCategory.Spam;
                } else {
                    return CallerCategory.Unknown;
                }
            }
        }
    }
}
