/*
 * Turns phone call events into onStateChanged callbacks on a CallStateListener, using one of two
 * sources that create picks: a broadcast receiver for phone-state and new-outgoing-call intents,
 * or a TelephonyManager call-state listener. Both report the platform's idle, ringing and off-hook
 * codes, plus 99 for an outgoing call. Neither reports anything until start is called.
 */
package com.cs.bd.caller.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.Preconditions;

import java.lang.ref.WeakReference;

/**
 * 监听电话的接口
 * 状态值：-1 未知，0 空闲，1 响铃，2 摘机，99 拨出
 */
public abstract class PhoneStateMonitor {
    
    protected final Context context;
    protected final CallStateListener listener;
    
    public PhoneStateMonitor(Context context, CallStateListener listener) {
        Preconditions.checkNotNull(context, "context can't be null");
        Preconditions.checkNotNull(listener, "IPhoneState can't be null");
        // Only the application context is kept, so a monitor that outlives an activity does not
        // hold on to it.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }
    
    protected void notifyListener(int state, String number) {
        if (listener != null) {
            // The third callback argument is always null from this class.
            listener.onStateChanged(state, number, null);
        }
    }
    
    /**
     * 开始监听
     */
    public abstract void start();
    
    public static PhoneStateMonitor create(Context context, ListenerType type, CallStateListener listener) {
        PhoneStateMonitor impl = null;
        switch (type) {
            case BROADCAST:
                impl = new BroadcastMonitor(context, listener);
                break;
            case TM:
                impl = new TelephonyMonitor(context, listener);
                break;
        }
        return impl;
    }

    /**
     * Maps the phone-state extra to TelephonyManager codes: RINGING gives 1, OFFHOOK 2, IDLE 0,
     * and the literal "OUTGOING" gives 99. Anything else, including null, gives -1.
     */
    public static int toState(String stage) {
        int state = -1;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stage)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stage)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stage)) {
            state = TelephonyManager.CALL_STATE_IDLE;
        } else if ("OUTGOING".equals(stage)){
            state = 99;
        }
        return state;
    }
    
    static class BroadcastMonitor extends PhoneStateMonitor {
        
        private PhoneReceiver receiver;
        
        public BroadcastMonitor(Context context, CallStateListener listener) {
            super(context, listener);
        }

        @Override
        public void start() {
            // The receiver object is reused across calls, but each start call registers it again.
            if (receiver == null) {
                receiver = new PhoneReceiver();
            }
            final IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // The highest priority lets this receiver get the ordered outgoing-call broadcast
            // ahead of lower-priority receivers.
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(receiver, filter);
        }
        
        class PhoneReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                CallerLog.d("BroadCastImpl--action: " + action);
                CallerLog.d("BroadCastImpl--getResultData: " + getResultData());
                // An outgoing call carries the dialed number in EXTRA_PHONE_NUMBER and is reported
                // as 99; every other intent is treated as a phone-state change.
                if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                    String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                    CallerLog.d("BroadCastImpl--OUTGOING: ", number);
                    notifyListener(99, number);
                } else {
                    // "state" and "incoming_number" are the values of TelephonyManager.EXTRA_STATE
                    // and EXTRA_INCOMING_NUMBER; the state string is converted through toState.
                    String stage = intent.getStringExtra("state");
                    String num = intent.getStringExtra("incoming_number");
                    CallerLog.d("BroadCastImpl--state=", String.valueOf(stage), " incomingNumber=", num);
                    notifyListener(PhoneStateMonitor.toState(stage), num);
                }
            }
        }
    }
    
    static class TelephonyMonitor extends PhoneStateMonitor {

        private TelephonyListener phoneListener;
        
        public TelephonyMonitor(Context context, CallStateListener listener) {
            super(context, listener);
        }

        @Override
        public void start() {
            if (phoneListener == null) {
                phoneListener = new TelephonyListener(this);
            }
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        
        /**
         * Static, and it holds its monitor only weakly, so the registration kept by the telephony
         * service does not keep the monitor alive; once the monitor is collected, events are
         * dropped.
         */
        static class TelephonyListener extends PhoneStateListener {

            private WeakReference<TelephonyMonitor> owner;
            /**
             * Starts at idle so that the first off-hook after registration can be treated as an
             * outgoing call.
             */
            private int lastState = TelephonyManager.CALL_STATE_IDLE;
            
            TelephonyListener(TelephonyMonitor owner) {
                this.owner = new WeakReference<>(owner);
            }
            
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                final TelephonyMonitor monitor = owner != null ? owner.get() : null;
                // The platform listener has no outgoing state, so a jump straight from idle to
                // off-hook is reported as 99 first. For example, dialing out gives 99 then 2.
                // Answering a call goes from ringing to off-hook and gives no 99.
                if (lastState == TelephonyManager.CALL_STATE_IDLE && state == TelephonyManager.CALL_STATE_OFFHOOK) { // 补充一个 OUTGOING
                    CallerLog.d("TMImpl--state=", String.valueOf(99), " incomingNumber=", incomingNumber);
                    if (monitor != null) {monitor.notifyListener(99, incomingNumber);}
                }
                // Updated before the plain notification, so the next event is compared against
                // this one.
                lastState = state;
                CallerLog.d("TMImpl--state=", String.valueOf(state), " incomingNumber=", incomingNumber);
                if (monitor != null) {monitor.notifyListener(state, incomingNumber);}
            }
        }
    }
    
    enum ListenerType {
        BROADCAST, TM
    }
}
