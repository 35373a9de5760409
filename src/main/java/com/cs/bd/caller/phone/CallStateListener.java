/*
 * Callback contract for phone state changes, plus the record kept for each ringing or outgoing
 * number: its category, identification result, creation uptime, and whether the call was answered.
 */
package com.cs.bd.caller.phone;

import android.os.SystemClock;

import com.cs.bd.caller.phone.identfy.NumberInfo;

/**
 * 通话状态监听
 */
public interface CallStateListener {

    class CallStateRecord {

        private final CallerCategory callType;
        private final long timestamp;
        private final NumberInfo info;
        /**
         * Starts false; PhoneStateManager sets it when an OFFHOOK state arrives for a number with
         * a pending record.
         */
        private boolean handled;

        public CallStateRecord(CallerCategory callType, NumberInfo info) {
            this.callType = callType;
            // Uptime since boot, so it does not shift when the wall clock is changed.
            this.timestamp = SystemClock.uptimeMillis();
            this.info = info;
        }

        /**
         * 标记通话已接通
         */
        public void setHandled(boolean handled) {
            this.handled = handled;
        }

        /**
         * 通话是否已接通
         */
        public boolean isHandled() {
            return handled;
        }

        /**
         * 获取来电类型
         */
        public CallerCategory getType() {
            return callType;
        }

        public NumberInfo getInfo() {
            return info;
        }
    }

    /**
     * 通话状态变化
     *
     * @param state  通话状态
     * @param number 电话号码
     * @param record 状态变化记录
     */
    void onStateChanged(int state, String number, CallStateRecord record);
}
