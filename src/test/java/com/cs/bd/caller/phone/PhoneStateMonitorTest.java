/*
 * Checks how a TM-type PhoneStateMonitor turns call-state changes into reported states. The test
 * starts a monitor whose callback collects each state, then sets six states through the shadow
 * TelephonyManager. Each raw state is passed on as it comes. An extra 99 comes just before
 * OFFHOOK, but only when the state before it was IDLE.
 */
package com.cs.bd.caller.phone;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateMonitorTest {

    /** The TelephonyManager monitor adds OUTGOING (99) only when the phone goes off hook from idle. */
    @Test
    public void telephonyMonitorReportsOutgoingOnlyForDialledCalls() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> states = new ArrayList<>();
        // The listener holds its monitor weakly, so the test keeps it reachable to the end.
        PhoneStateMonitor monitor = PhoneStateMonitor.create(app, PhoneStateMonitor.ListenerType.TM,
                (state, number, record) -> states.add(state));
        monitor.start();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Drops anything reported while the monitor was starting, so the assertion covers only the
        // six states set below.
        states.clear();
        for (int state : new int[]{CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE,
                CALL_STATE_OFFHOOK, CALL_STATE_IDLE, CALL_STATE_OFFHOOK}) {
            shadowOf(tm).setCallState(state, "+12025550111");
        }
        // Trace: RINGING gives 1. OFFHOOK after ringing gives 2 alone. IDLE gives 0. OFFHOOK after
        // IDLE gives 99 then 2. IDLE gives 0. The last OFFHOOK gives 99 then 2 again.
        assertEquals(asList(1, 2, 0, 99, 2, 0, 99, 2), states);
        Reference.reachabilityFence(monitor);
    }
}
