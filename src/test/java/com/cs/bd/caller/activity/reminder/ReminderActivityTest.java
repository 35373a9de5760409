/*
 * Runs ReminderActivity end to end. call sends the system's phone-state broadcasts, addCall
 * inserts unread rows into an in-memory CallLog provider, settle pumps the SDK's phone and
 * call-history loopers, and nextScreen turns the started intent into the plug-in screen through
 * DyProxyActivity. setUp starts the SDK with a 500 ms gap between CallLog reads, and settle moves
 * the main clock by that gap on each step, so a step count is a count of reads. Statistics are
 * checked through stat, which picks one field of each record with a given operation code.
 */
package com.cs.bd.caller.activity.reminder;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.bd.caller.activity.SettingActivity;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.SettingCfg;
import com.cs.bd.caller.phone.CallHistoryManager;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.PhoneStateManager;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.phone.identfy.db.UserTagDb;
import com.cs.bd.dyload.core.DyIntent;
import com.cs.bd.dyload.core.proxy.activity.DyProxyActivity;
import com.dalvodex.resources.R;
import com.dalvodex.resources.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The after-call and missed-call screens, from phone-state broadcasts and CallLog rows to the plug-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    private static final String TAGGED = "+12025550199";
    private static final String OTHER = "+12025550188";
    private Application app;

    /** The host starts the SDK; the config (switch on, 500 ms between CallLog reads) comes from the stand-in. */
    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        app = RuntimeEnvironment.getApplication();
        // Registering the provider under the CallLog authority sends every read and insert on
        // CallLog.Calls.CONTENT_URI to the in-memory table below.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // READ_CALL_LOG is granted for every test; switchOffOrMissingPermissionRefusesScreens
        // denies it to reach the refusal for a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        TestSdk.startSdk("{\"phone_sdk_switch\":1,\"setting_item\":1,\"request_split_time\":500}");
        // The read counter is static and is zeroed after startSdk, so it counts only reads caused
        // by the test's own calls.
        CallLogProvider.queries = 0;
    }

    @Test
    public void answeredCallFromTaggedNumberShowsConnectedScreen() throws Exception {
        // The tag is stored under the key PhoneIdentifier gives for the number, the same key the
        // screen looks up, so the title becomes the Express tag text.
        UserTagDb.getInstance(app).putPhoneTag(PhoneIdentifier.getInstance(app).identify(TAGGED, false),
                CallerCategory.Express);
        // A duration of 125 s is shown as "2 min 5 s", since 125 = 2 × 60 + 5.
        addCall(TAGGED, INCOMING_TYPE, 125);
        call(false, TAGGED, EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        settle(6);
        Activity screen = nextScreen();
        assertEquals(app.getString(R.string.caller_tag_express), text(screen, R.id.caller_reminder_connected_title));
        assertTrue(text(screen, R.id.caller_reminder_connected_phone_and_carrier).startsWith(TAGGED));
        // Both the count record and the page record are written once for this single call.
        assertEquals("Incoming call 2 min 5 s", text(screen, R.id.caller_reminder_connected_timeLong));
        assertEquals(asList("1"), stat("over_page_f000_count", 4));
        assertEquals(asList("4"), stat("phone_over_page_f000", 4));
        // Recall opens the dialer for the caller's number and finishes the reminder screen.
        screen.findViewById(R.id.caller_reminder_connected_recall).performClick();
        assertStarted(Intent.ACTION_DIAL, "tel:" + TAGGED);
        assertTrue(screen.isFinishing());

        // startFakeConnectCall starts the screen with no real call; the test expects it to show a
        // 10 s incoming call.
        ReminderActivity.startFakeConnectCall(app);
        screen = nextScreen();
        assertEquals("Incoming call 10 s", text(screen, R.id.caller_reminder_connected_timeLong));
        screen.findViewById(R.id.caller_reminder_connected_contact).performClick();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    /** An outgoing call that was never connected (duration 0) shows nothing; a connected one does. */
    @Test
    public void connectedOutgoingCallShowsConnectedScreen() throws Exception {
        // A zero duration marks the outgoing call as never connected; this is the case that must
        // start nothing.
        addCall(OTHER, OUTGOING_TYPE, 0);
        call(true, OTHER, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        settle(6);
        assertNull(shadowOf(app).getNextStartedActivity());
        // stat returns one entry for each phone_refuse record in order, so this single call writes
        // two of them, with "4" and "9" at offset 5.
        assertEquals(asList("4", "9"), stat("phone_refuse", 5));

        // The second call is the same but with 42 s, and it shows the connected screen with
        // "Outgoing call 42 s".
        addCall(OTHER, OUTGOING_TYPE, 42);
        call(true, OTHER, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        settle(6);
        Activity screen = nextScreen();
        assertEquals("Outgoing call 42 s", text(screen, R.id.caller_reminder_connected_timeLong));
        assertEquals(asList("2"), stat("call_phone_page_f000", 4));
        // Message opens an SMS intent with an smsto: URI for the number and finishes the screen.
        screen.findViewById(R.id.caller_reminder_connected_message).performClick();
        assertStarted(Intent.ACTION_SENDTO, "smsto:" + OTHER);
        assertTrue(screen.isFinishing());
    }

    /**
     * Two unread missed calls of one caller (logged in two forms) give the single-caller screen, also when the
     * system logs the call only after the first read.
     */
    @Test
    public void missedCallsOfOneCallerShowSingleMissedScreen() throws Exception {
        // The first row is logged without the leading "+1"; the second, added later, has it. Both
        // must count as one caller, giving "Missed calls (2)".
        addCall("2025550188", MISSED_TYPE, 0);
        call(false, OTHER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        // After one step no screen has started yet; the second row is added only now, and two more
        // steps are enough to show the screen.
        settle(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        addCall(OTHER, MISSED_TYPE, 0);
        settle(2);
        Activity screen = nextScreen();
        assertEquals(app.getString(R.string.caller_tag_unknown), text(screen, R.id.caller_reminder_missed_title));
        assertTrue(text(screen, R.id.caller_reminder_missed_info).startsWith("Missed calls (2) "));
        assertEquals(asList("1"), stat("miss_phone_page_f000", 5));
        screen.findViewById(R.id.caller_reminder_setting).performClick();
        // The settings button starts the settings screen through the plug-in host, which names the
        // plug-in class in DyIntent.EXTRA_PLUGIN_CLASS instead of in the component.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getStringExtra(DyIntent.EXTRA_PLUGIN_CLASS));
        assertEquals(asList("4"), stat("set_page_f000", 4));
        screen.findViewById(R.id.caller_reminder_back).performClick();
        assertEquals(asList("2"), stat("over_page_back", 4));
        assertTrue(screen.isFinishing());

        // A single fake missed call uses the singular form "Missed call ".
        ReminderActivity.startFakeOneMissed(app);
        assertTrue(text(nextScreen(), R.id.caller_reminder_missed_info).startsWith("Missed call "));
    }

    @Test
    public void missedCallsOfSeveralCallersShowListScreen() throws Exception {
        // Two different callers each with one unread missed call give the list screen with two
        // rows.
        addCall(TAGGED, MISSED_TYPE, 0);
        addCall(OTHER, MISSED_TYPE, 0);
        call(false, OTHER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        settle(6);
        Activity screen = nextScreen();
        ListView list = screen.findViewById(R.id.caller_reminder_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(app.getString(R.string.caller_reminder_missed_call),
                ((TextView) row.findViewById(R.id.caller_reminder_list_item_missCount)).getText().toString());
        assertEquals(asList("2"), stat("miss_phone_page_f000", 5));
        // The number of the first item is read from the list because the strategy chooses the
        // order; clicking that row must dial that number.
        String first = ((MissedCallsReminderStrategy.MissedCallItem) list.getItemAtPosition(0)).getPhoneNumber();
        list.performItemClick(null, 0, 0);
        assertStarted(Intent.ACTION_DIAL, "tel:" + first);
        assertTrue(screen.isFinishing());

        ReminderActivity.startFakeMultiMissed(app);
        list = nextScreen().findViewById(R.id.caller_reminder_list);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The settings' switches and a missing READ_CALL_LOG stop the screens, each with its reason code. */
    @Test
    public void switchOffOrMissingPermissionRefusesScreens() throws Exception {
        // The test changes the settings object that CfgManager returns and expects the next call
        // to follow it without restarting the SDK.
        SettingCfg setting = CfgManager.getInstance().getSettingCfg(app);
        setting.setCallDetail(false);
        call(true, OTHER, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        settle(1);
        setting.setMissedCall(false);
        call(false, TAGGED, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        settle(1);
        setting.setCallDetail(true);
        setting.setMissedCall(true);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        call(false, TAGGED, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        settle(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The three refusals come in order: call detail off, missed call off, then the denied
        // permission. The first two share the code "2"; the permission case gives "3".
        assertEquals(asList("2", "2", "3"), stat("phone_refuse", 5));
    }

    /** No new row within 1 + MAX_TRY reads, or a newest row that is no missed call, shows nothing. */
    @Test
    public void noNewCallLogRowRefusesScreens() throws Exception {
        call(false, OTHER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        settle(6);
        // A missed call with no new row is read 4 times, which is 1 + MAX_TRY with three retries,
        // before it gives up.
        assertEquals(4, CallLogProvider.queries);
        call(true, OTHER, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        settle(6);
        // The newest row is a rejected call rather than a missed one, so the reminder is refused
        // even though a row exists.
        addCall(OTHER, CallLog.Calls.REJECTED_TYPE, 0);
        call(false, OTHER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        settle(6);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Three calls give five refusal records: two for the first missed call, one for the
        // outgoing call and two for the rejected row.
        assertEquals(asList("4", "5", "4", "8", "1"), stat("phone_refuse", 5));
    }

    /**
     * Active time is summed over resumed, screen-on segments: 3 s, then 5 s screen off, then 1 s until the home
     * key closes the screen; the time after it does not count. ReminderActivity reads the clock the test moves;
     * the screen is not made visible, so its fade-in animations do not move that clock.
     */
    @Test
    @Config(instrumentedPackages = "com.cs.bd.caller.activity.reminder")
    public void activeTimeIsSummedOverScreenOnSegments() throws Exception {
        ReminderActivity.startFakeConnectCall(app);
        // The proxy activity is built directly instead of through nextScreen, so the test controls
        // each lifecycle step; it is only created, started and resumed, never made visible.
        ActivityController<DyProxyActivity> screen = Robolectric.buildActivity(DyProxyActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The home-key close reason finishes the screen, which ends the last resumed, screen-on
        // segment.
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(screen.get().isFinishing());
        // These 2 s fall after the screen finished, so the sum stays at 3000 ms + 1000 ms = 4000
        // ms, with the 5 s screen-off gap left out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.pause().stop().destroy();
        assertEquals(asList("4000"), stat("over_page_f000_dur", 5));
    }

    /** Broadcasts a call's states as the system does; an outgoing call starts with NEW_OUTGOING_CALL. */
    private void call(boolean outgoing, String number, String... states) {
        // An outgoing call is announced by NEW_OUTGOING_CALL with the number, and its later
        // phone-state intents carry a null incoming number.
        if (outgoing) {
            broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        }
        for (String state : states) {
            broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
                    state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, outgoing ? null : number));
        }
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper after each broadcast lets receivers on it finish before the next
        // state is sent, so states arrive in order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system logs a call (unread). */
    private void addCall(String number, int type, long duration) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DURATION, duration);
        v.put(CallLog.Calls.DATE, System.currentTimeMillis());
        // NEW 1 with IS_READ 0 marks the row as an unread new call, which the missed-call tests
        // rely on.
        v.put(CallLog.Calls.NEW, 1);
        v.put(CallLog.Calls.IS_READ, 0);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** Runs the phone and call-history threads, each step moving the clock by one 500 ms read delay. */
    private void settle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            // Order matters: the phone thread first handles the states, then the clock moves 500
            // ms so the delayed CallLog read is due, then the history thread runs it, and last the
            // SDK worker is drained.
            shadowOf(TestSdk.looper(PhoneStateManager.class, "thread")).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shadowOf(TestSdk.looper(CallHistoryManager.class, "workerThread")).idle();
            TestSdk.drainWorker();
        }
    }

    /** Runs the started intent as the plug-in host does: its proxy activity builds the plug-in screen. */
    private Activity nextScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", started);
        // setup runs create, start, resume and makes the activity visible, so the plug-in screen's
        // views can be found and clicked.
        return Robolectric.buildActivity(DyProxyActivity.class, started).setup().get();
    }

    private void assertStarted(String action, String data) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The field at this offset after the operation code (4 position, 5 related object) of each such record. */
    private static List<String> stat(String operationCode, int offset) {
        List<String> found = new ArrayList<>();
        for (String data : TestSdk.records(operationCode)) {
            // The pipes are escaped because a bare "|" is regex alternation. For a record
            // "…||phone_refuse||a||b||c||d||e||…", an offset of 5 returns "e".
            List<String> fields = asList(data.split("\\|\\|"));
            found.add(fields.get(fields.indexOf(operationCode) + offset));
        }
        return found;
    }

    /** CallLog.Calls over an in-memory SQLite table; counts the reads. As the platform's provider does since
     *  Android 11, it takes a row limit only as the URI's "limit" parameter and refuses LIMIT in the sort order. */
    public static class CallLogProvider extends TestSdk.TestProvider {
        /**
         * Static so the count is shared by whatever provider instance Robolectric creates; setUp
         * zeroes it.
         */
        static int queries;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLite open an in-memory database, so each provider starts with an
            // empty calls table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, duration INTEGER,"
                    + " date INTEGER, type INTEGER, new INTEGER, is_read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries++;
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("calls");
            Map<String, String> columns = new HashMap<>();
            // Each column maps to itself, so any column outside this list is rejected when it
            // appears in a projection.
            for (String column : new String[]{"_id", "number", "duration", "date", "type", "new", "is_read"}) {
                columns.put(column, column);
            }
            builder.setProjectionMap(columns);
            // Strict grammar checks the caller's selection and sort order against a restricted SQL
            // grammar, which is how a LIMIT clause inside the order is refused.
            builder.setStrictGrammar(true);
            // The only row limit comes from the URI's limit parameter; without it the query
            // returns every matching row.
            return builder.query(db, projection, selection, args, null, null, order,
                    uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the URI; db.insert gives -1 when the insert fails.
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }
    }
}
