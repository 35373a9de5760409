package com.dalvodex.resources;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.cs.bd.ad.abtest.server.CtrlConfigServer;
import com.cs.bd.caller.api.server.TagServer;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.client.ClientInfo;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.dyload.core.proxy.activity.DyProxyActivity;
import com.cs.statistic.StatisticsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: the SDK's singletons live as long as Robolectric's class loader, so each test starts them anew. */
public final class TestSdk {
    /**
     * Each row is a class name and the name of its static field that reset() sets to null. Both
     * are looked up by name, so a renamed class or field makes reset() fail with
     * ClassNotFoundException or NoSuchFieldException.
     */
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
            // the download stand-in keeps the application it was made with
            {"com.cs.bd.dyload.download.DownloadManager", "sInstance"},
    };

    private TestSdk() {
    }

    /**
     * The worker is drained first so that tasks queued by the previous test finish before the
     * fields are replaced. CallerManager and CfgManager get new instances rather than null.
     */
    public static void reset() throws Exception {
        drainWorker();
        for (String[] s : SINGLETONS) {
            set(Class.forName(s[0]), s[1], null);
        }
        set(CallerManager.class, "instance", newInstance(CallerManager.class));
        set(CfgManager.class, "sInstance", newInstance(CfgManager.class));
        // RECORDS is static and collects across tests; clearing it limits records() to what this
        // test produced.
        StatisticsManager.RECORDS.clear();
    }

    /**
     * Only the two codes vary; channel, buy channel and user-from are the same for every test.
     */
    public static ClientInfo clientInfo(int codeA, int codeB) {
        return new ClientInfo.Builder().setCodeA(codeA).setCodeB(codeB).setChannel("200")
                .setBuyChannel("organic").setUserFrom(1).build();
    }

    /** Waits until the SDK's worker thread has run everything queued so far. */
    public static void drainWorker() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        CustomThreadExecutorProxy.getInstance().execute(latch::countDown);
        // Fails the test after 10 seconds instead of hanging when the worker is stuck.
        if (!latch.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("worker thread did not drain");
        }
    }

    /**
     * Static fields only. The null target is ignored for a static field, but an instance field
     * gives NullPointerException. A static final field throws IllegalAccessException even after
     * setAccessible.
     */
    static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Needs a no-argument constructor; setAccessible lets a private one be used.
     */
    private static <T> T newInstance(Class<T> type) throws Exception {
        Constructor<T> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    // ---- the SDK started as a host starts it, against the stand-in servers on 127.0.0.1 ----

    /** A control config with the SDK switch and the settings item on. */
    public static final String CFG_ON = "{\"phone_sdk_switch\":1,\"setting_item\":1}";
    private static CtrlConfigServer ctrlServer;
    private static String ctrlUrl;
    private static String tagUrl;

    /** Points the SDK at the stand-in servers; serves cfg (CtrlBean keys, null: none) for sid 403. */
    public static void serveConfig(String cfg) throws Exception {
        // The servers start on the first call and stay up for later tests. Later calls only set
        // the properties again and replace the config of sid 403.
        if (ctrlServer == null) {
            ctrlServer = new CtrlConfigServer();
            ctrlUrl = ctrlServer.start();
            tagUrl = new TagServer().start();
        }
        System.setProperty("caller.ctrl.url", ctrlUrl);
        System.setProperty("caller.tag.url", tagUrl);
        // cfg is spliced into the array as it is, so it must be one or more JSON objects joined by
        // commas. For example, CFG_ON gives
        // {"abtest_id":1,"cfgs":[{"phone_sdk_switch":1,"setting_item":1}]}. null removes sid 403,
        // so the server answers status 404.
        ctrlServer.setInfos("403", cfg == null ? null : "{\"abtest_id\":1,\"cfgs\":[" + cfg + "]}");
    }

    /** init2 as a host calls it, the config check's alarm fired, and the config request awaited. */
    public static Application startSdk(String cfg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serveConfig(cfg);
        CallerManager.getInstance().init2(app, clientInfo(1, 5));
        // The config check runs by firing its alarm rather than by waiting for the due time.
        // fireAlarm also waits for the request it starts.
        fireAlarm(app);
        return app;
    }

    /** The host reports a new buy channel, on which the SDK fetches its config anew, now cfg. */
    public static void refetchConfig(String cfg, String buyChannel) throws Exception {
        serveConfig(cfg);
        // This ClientInfo carries only the buy channel.
        CallerManager.applyClientParam(RuntimeEnvironment.getApplication(),
                new ClientInfo.Builder().setBuyChannel(buyChannel).build());
        awaitCtrlRequest();
    }

    /** Fires the SDK's next alarm as AlarmManager would when it comes due, then waits for the request it starts. */
    public static void fireAlarm(Context context) throws InterruptedException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Fires the single alarm that peekNextScheduledAlarm returns, one per call.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        awaitCtrlRequest();
    }

    /** Runs the main looper, then waits until every control-config request started so far has answered. */
    public static void awaitCtrlRequest() throws InterruptedException {
        // The main looper runs first, then the worker. Each thread named AbTestHttpHandler is
        // joined for at most 20 seconds. A request thread started after this scan is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        drainWorker();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("AbTestHttpHandler".equals(t.getName())) {
                t.join(20000);
            }
        }
    }

    /** The data of each statistics record with this operation code, in order. */
    public static List<String> records(String operationCode) {
        List<String> found = new ArrayList<>();
        for (StatisticsManager.Record r : StatisticsManager.RECORDS) {
            // Only a code with || on both sides matches, so "10" does not match a field holding
            // "105".
            if (r.data.contains("||" + operationCode + "||")) {
                found.add(r.data);
            }
        }
        return found;
    }

    /** The fields of the last statistics record of this operation (1 mapId, 6 position, 7 related object), or null. */
    public static String[] record(String operation) {
        List<String> found = records(operation);
        // Limit -1 keeps trailing empty fields, so indexes stay fixed: "a||b||" gives [a, b, ""].
        return found.isEmpty() ? null : found.get(found.size() - 1).split("\\|\\|", -1);
    }

    /** Whether the SDK's phone handling listens: a receiver for the phone-state broadcast is registered. */
    public static boolean phoneReceiverRegistered(Application app) {
        // Any registered receiver with that action counts, whoever registered it.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                return true;
            }
        }
        return false;
    }

    /** The phone-state broadcast the system sends (number may be null), then the SDK's phone thread idled. */
    public static void phoneState(String state, String number) throws Exception {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        // With no number, the extra is left out rather than put as null, so hasExtra is false for
        // it.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Receivers of the broadcast run when the loopers are idled next.
        idlePhoneThread();
    }

    /** An incoming call answered and hung up. */
    public static void answeredCall(String number) throws Exception {
        // For an answered call, the states are RINGING, OFFHOOK, IDLE in this order.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
    }

    /** The plug-in screen the SDK started last (null if none), run in the plug-in host's proxy activity, focused. */
    public static Activity startedPlugin() {
        // The intent is taken off Robolectric's record of started activities, so each intent is
        // returned once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start, postCreate, resume and visible; window focus comes last.
        return intent == null ? null
                : Robolectric.buildActivity(DyProxyActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** Runs everything queued on the main looper, then on PhoneStateManager's worker thread. */
    public static void idlePhoneThread() throws Exception {
        // Main first: work the main looper posts to the phone thread then runs in the same call.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phoneLooper()).idle();
    }

    /** Runs r on PhoneStateManager's worker thread, the thread the incoming-call window lives on. */
    public static void runOnPhoneThread(Runnable r) throws Exception {
        // PhoneStateManager must already exist. With no instance the looper is null, and the
        // Handler constructor fails.
        new Handler(phoneLooper()).post(r);
        idlePhoneThread();
    }

    private static Looper phoneLooper() throws Exception {
        return looper(Class.forName("com.cs.bd.caller.phone.PhoneStateManager"), "thread");
    }

    /** The looper of a singleton manager's HandlerThread field (null before the manager exists). */
    public static Looper looper(Class<?> manager, String threadField) throws Exception {
        // The manager's singleton must be a static field named instance; threadField must be an
        // instance field holding a HandlerThread.
        Field instance = manager.getDeclaredField("instance");
        Field thread = manager.getDeclaredField(threadField);
        instance.setAccessible(true);
        thread.setAccessible(true);
        Object m = instance.get(null);
        // getLooper blocks until the thread's looper exists. It gives null if the thread was never
        // started or has ended.
        return m == null ? null : ((HandlerThread) thread.get(m)).getLooper();
    }

    /** Registers the contacts: one contact, Alice, for this number (for every number when it is null). */
    public static void contacts(String number) {
        // The field is static, so the number stays for later tests until it is set again.
        Contacts.number = number;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** The contacts provider registered by contacts(number). */
    public static class Contacts extends TestProvider {
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the last path segment is compared, so a URI ending in /555 matches "555".
            // Values go by column position, so a projection of other than three columns makes
            // addRow throw.
            if (number == null || number.equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{7L, "Alice", null});
            }
            return cursor;
        }
    }

    /** A provider that takes nothing; a test's provider overrides what it serves. */
    public abstract static class TestProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
