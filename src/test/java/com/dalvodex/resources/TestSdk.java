package com.dalvodex.resources;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.cs.bd.caller.cfg.client.ClientInfo;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import android.content.Context;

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

    // ---- issue 4 ----

    /**
     * Starts the SDK as a host does: init2 with valid codes, the control config (switch on) fetched from the
     * stand-in server when its alarm fires; returns when onCtrlFinish has run initOthers.
     */
    public static void startSdk(android.app.Application app) throws Exception {
        ctrlServer = new com.cs.bd.ad.abtest.server.CtrlConfigServer();
        tagServer = new com.cs.bd.caller.api.server.TagServer();
        System.setProperty("caller.ctrl.url", ctrlServer.start());
        System.setProperty("caller.tag.url", tagServer.start());
        CallerManager.getInstance().init2(app, clientInfo(1, 5));
        fireAlarm(app);
        long end = System.currentTimeMillis() + 10000;
        Field history = Class.forName("com.cs.bd.caller.phone.CallHistoryManager").getDeclaredField("instance");
        history.setAccessible(true);
        while (history.get(null) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("SDK did not start");
            }
            Thread.sleep(20);
        }
    }

    private static com.cs.bd.ad.abtest.server.CtrlConfigServer ctrlServer;
    private static com.cs.bd.caller.api.server.TagServer tagServer;

    /** Stops the stand-in servers startSdk started. */
    public static void stopServers() {
        ctrlServer.stop();
        tagServer.stop();
    }

    /** Runs everything queued on the main looper, then on PhoneStateManager's worker thread. */
    public static void idlePhoneThread() throws Exception {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.Shadows.shadowOf(phoneLooper()).idle();
    }

    /** Runs r on PhoneStateManager's worker thread, the thread the incoming-call window lives on. */
    public static void runOnPhoneThread(Runnable r) throws Exception {
        new android.os.Handler(phoneLooper()).post(r);
        idlePhoneThread();
    }

    private static android.os.Looper phoneLooper() throws Exception {
        Class<?> type = Class.forName("com.cs.bd.caller.phone.PhoneStateManager");
        Field instance = type.getDeclaredField("instance");
        Field thread = type.getDeclaredField("thread");
        instance.setAccessible(true);
        thread.setAccessible(true);
        return ((android.os.HandlerThread) thread.get(instance.get(null))).getLooper();
    }
}
