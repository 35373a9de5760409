package com.dalvodex.resources;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.cs.bd.caller.cfg.client.ClientInfo;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: the SDK's singletons live as long as Robolectric's class loader, so each test starts them anew. */
public final class TestSdk {
    private static final String[][] SINGLETONS = {
            {"com.cs.bd.caller.plugin2.CallerDataManager", "instance"},
            {"com.cs.bd.caller.floatwindow.CallFloatManager", "instance"},
            {"com.cs.bd.caller.api.CallerNetwork", "instance"},
            {"com.cs.bd.caller.phone.PhoneStateManager", "instance"},
            {"com.cs.bd.caller.phone.CallHistoryManager", "instance"},
            {"com.cs.bd.caller.phone.identfy.PhoneIdentifier", "instance"},
            {"com.cs.bd.caller.phone.identfy.db.CloudTagDb", "instance"},
            {"com.cs.bd.caller.phone.identfy.db.UserTagDb", "instance"},
            {"com.cs.bd.caller.utils.HomeKeyBroadCast", "sInstance"},
            {"com.cs.bd.caller.utils.ScreenBroadCast", "sInstance"},
            {"com.cs.bd.caller.utils.CallerAlarm", "alarm"},
            {"com.cs.statistic.StatisticsManager", "sInstance"},
            {"com.cs.bd.lockhelper.LockHelper", "sInstance"},
            // issue 5: the download stand-in keeps the application it was made with
            {"com.cs.bd.dyload.download.DownloadManager", "sInstance"},
    };

    private TestSdk() {
    }

    public static void reset() throws Exception {
        drainWorker();
        for (String[] s : SINGLETONS) {
            set(Class.forName(s[0]), s[1], null);
        }
        set(CallerManager.class, "instance", newInstance(CallerManager.class));
        set(com.cs.bd.caller.cfg.CfgManager.class, "sInstance", newInstance(com.cs.bd.caller.cfg.CfgManager.class));
        com.cs.statistic.StatisticsManager.RECORDS.clear();
    }

    public static ClientInfo clientInfo(int codeA, int codeB) {
        return new ClientInfo.Builder().setCodeA(codeA).setCodeB(codeB).setChannel("200")
                .setBuyChannel("organic").setUserFrom(1).build();
    }

    /** Waits until the SDK's worker thread has run everything queued so far. */
    public static void drainWorker() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        CustomThreadExecutorProxy.getInstance().execute(latch::countDown);
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("worker thread did not drain");
        }
    }

    static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static <T> T newInstance(Class<T> type) throws Exception {
        Constructor<T> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    // ---- issue 3: alarms, control-config requests, statistics records ----

    /** Fires the SDK's next alarm as AlarmManager would when it comes due, then waits for the request it starts. */
    public static void fireAlarm(Context context) throws InterruptedException {
        org.robolectric.shadows.ShadowAlarmManager alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        awaitCtrlRequest();
    }

    /** Runs the main looper, then waits until every control-config request started so far has answered. */
    public static void awaitCtrlRequest() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        drainWorker();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("AbTestHttpHandler".equals(t.getName())) {
                t.join(20000);
            }
        }
    }

    /** The data of each statistics record with this operation code, in order. */
    public static java.util.List<String> records(String operationCode) {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (com.cs.statistic.StatisticsManager.Record r : com.cs.statistic.StatisticsManager.RECORDS) {
            if (r.data.contains("||" + operationCode + "||")) {
                found.add(r.data);
            }
        }
        return found;
    }

    /** Whether the SDK's phone handling listens: a receiver for the phone-state broadcast is registered. */
    public static boolean phoneReceiverRegistered(android.app.Application app) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                return true;
            }
        }
        return false;
    }
}
