/*
 * Checks how CallerManager.init2 starts the SDK and what stops it, using local control-config and
 * tag servers whose URLs go into system properties. One test follows a start through the config
 * alarm to the config query, the get_ab record and the phone-state receiver. Others cover refusals
 * (the no-ad flag, a non-main process, a holder file naming another installed app), a second init
 * being ignored, the four-hour limit on caller_sdk_init, and the runtime switches that gate phone
 * handling. Every test starts from TestSdk.reset, and both servers are stopped afterwards.
 */
package com.dalvodex.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.abtest.server.CtrlConfigServer;
import com.cs.bd.caller.api.server.TagServer;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.client.ClientCfg;
import com.cs.bd.caller.cfg.client.ClientInfo;
import com.cs.bd.caller.phone.PhoneStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallerStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CtrlConfigServer ctrlServer = new CtrlConfigServer();
    private final TagServer tagServer = new TagServer();

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        // Set before init2, so the SDK's requests go to these servers.
        System.setProperty("caller.ctrl.url", ctrlServer.start());
        System.setProperty("caller.tag.url", tagServer.start());
    }

    @After
    public void tearDown() {
        ctrlServer.stop();
        tagServer.stop();
    }

    @Test
    public void init2FetchesControlConfigAndStartsPhoneHandling() throws Exception {
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        // The start is reported with exactly one caller_sdk_init record.
        assertEquals(1, TestSdk.records("caller_sdk_init").size());

        TestSdk.fireAlarm(app); // no cached config: the first alarm is due at once

        String query = ctrlServer.getQueries().get(0);
        // Putting "&" before both the query and each parameter matches whole parameters only, so
        // "sid=403" cannot match inside a longer name. cdays= is checked only for presence.
        for (String param : new String[]{"sid=403", "utm_source=organic", "user_from=1", "cdays="}) {
            assertTrue(query, ("&" + query).contains("&" + param));
        }
        // The get_ab record carries 1301, the same ab test id the config server returns.
        assertEquals("1051||1||get_ab||1||1||null||null||null||0||1301", TestSdk.records("get_ab").get(0));
        assertTrue(CallerManager.getInstance().canShowSetting());
        assertTrue(TestSdk.phoneReceiverRegistered(app));
    }

    @Test
    public void init2RefusesBlockedAndNonMainProcessThenIgnoresASecondInit() throws Exception {
        // The no-ad flag is cleared in finally, so the steps that follow and later tests are not
        // blocked.
        AdSdkApi.setNoad(true);
        try {
            CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        } finally {
            AdSdkApi.setNoad(false);
        }
        assertNull(CallerManager.getInstance().getContext());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list gives this pid the name ":remote", so the SDK sees itself outside the
        // main process.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf(am).setProcesses(Collections.singletonList(remote));
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        assertNull(CallerManager.getInstance().getContext());
        assertFalse("a background process must not claim the holder", holderFile().exists());
        assertTrue(TestSdk.records("caller_sdk_init").isEmpty());

        // Renaming the same process entry to the package name makes this the main process for the
        // next init2.
        remote.processName = app.getPackageName();
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        // This second init with other codes must be ignored: code A stays 1 and the saved buy
        // channel stays organic.
        CallerManager.getInstance().init2(app, new ClientInfo.Builder().setCodeA(7).setCodeB(8)
                .setBuyChannel("paid").build());
        assertSame(app, CallerManager.getInstance().getContext());
        assertEquals(1, ClientCfg.getCodeA());
        assertEquals("organic", new ClientCfg(app).getClientInfo().buyChannel);
    }

    @Test
    public void holderHeldByAnotherInstalledAppRefusesUntilThatAppIsGone() throws Exception {
        // The holder file names the app that owns the SDK. Here it names another app, which is
        // installed.
        File holder = holderFile();
        holder.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(holder)) {
            w.write("com.other.host");
        }
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.host";
        shadowOf(app.getPackageManager()).installPackage(other);

        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        assertNull(CallerManager.getInstance().getContext());

        // Once that app is uninstalled, init2 succeeds and writes this package's name into the
        // holder.
        shadowOf(app.getPackageManager()).removePackage("com.other.host");
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        assertSame(app, CallerManager.getInstance().getContext());
        assertEquals(app.getPackageName(), new String(Files.readAllBytes(holder.toPath()), "UTF-8"));
    }

    @Test
    public void activeUserIsReportedAtMostOncePerFourHours() throws Exception {
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        // reset keeps saved settings, so the last report time from the first init blocks a second
        // record.
        TestSdk.reset(); // the host process starts again; saved settings stay
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        assertTrue(TestSdk.records("caller_sdk_init").isEmpty());

        TestSdk.reset();
        // 241 minutes back is just over four hours (240 minutes), so a record is due again.
        CfgManager.getInstance().getSettingCfg(app)
                .setLastStatisticInitTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(241));
        CallerManager.getInstance().init2(app, TestSdk.clientInfo(1, 5));
        assertEquals(1, TestSdk.records("caller_sdk_init").size());
    }

    @Test
    public void runtimeSwitchesGatePhoneHandling() throws Exception {
        CallerManager manager = CallerManager.getInstance();
        // Creates the phone manager before any broadcast, so it receives the phone-state changes
        // below.
        PhoneStateManager.getInstance(app);

        manager.setEnabled(false); // nothing is handled: a missed call gives no reminder
        call(TelephonyManager.EXTRA_STATE_RINGING, "5550001");
        call(TelephonyManager.EXTRA_STATE_IDLE, "5550001");
        assertTrue(TestSdk.records("call_done").isEmpty());

        manager.setEnabled(true);
        manager.setFloatTipEnabled(false); // no incoming window, but the missed call is handled
        // Turning the float tip off also makes isRunningEnabled false, even though the SDK is
        // enabled.
        assertFalse(manager.isRunningEnabled());
        call(TelephonyManager.EXTRA_STATE_RINGING, "5550002");
        call(TelephonyManager.EXTRA_STATE_IDLE, "5550002");
        assertTrue(TestSdk.records("call_active").isEmpty());
        assertEquals(1, TestSdk.records("call_done").size());
    }

    /**
     * Sends a phone-state broadcast and idles the main looper so receivers run. It then idles the
     * looper of a live "Caller:PhoneManager" thread, so work queued there finishes before the test
     * asserts.
     */
    private void call(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("Caller:PhoneManager".equals(t.getName()) && t.isAlive()) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    /**
     * A fixed path under external storage that does not depend on this app's package name.
     */
    private static File holderFile() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.cs.bd.caller.sdk/holder");
    }
}
