package com.dalvodex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cs.bd.ad.abtest.server.CtrlConfigServer;
import com.cs.bd.caller.api.server.TagServer;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.ctrl.CtrlBean;
import com.cs.statistic.StatisticsManager;
import com.dalvodex.resources.CallerManager;
import com.dalvodex.resources.TestSdk;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the example host under Robolectric: the stand-in control-config and tag servers start on
 * 127.0.0.1, ExampleApp starts (its onCreate calls init2), the SDK's due alarm is delivered as the
 * system would, and what the SDK did is printed. Run alone: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {
    private static final CtrlConfigServer ctrlServer = new CtrlConfigServer();
    private static final TagServer tagServer = new TagServer();

    @BeforeClass
    public static void startServers() throws Exception {
        TestSdk.reset(); // a fresh process, also when run after other tests
        System.setProperty("caller.ctrl.url", ctrlServer.start());
        System.setProperty("caller.tag.url", tagServer.start());
    }

    @AfterClass
    public static void stopServers() {
        ctrlServer.stop();
        tagServer.stop();
    }

    @Test
    public void hostStartsTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallerManager sdk = CallerManager.getInstance();
        // getContext() is set only when init2 accepted the client info.
        print("init2 accepted, SDK initialised: " + (sdk.getContext() != null));

        // the system's part: the package manager knows when the app was installed (Robolectric leaves 0),
        // and AlarmManager delivers the config alarm, due at once on a first run with no cached config
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        // Delivers the config alarm. The control config request below comes from it.
        TestSdk.fireAlarm(app);
        print("config request sent: " + String.join(" | ", ctrlServer.getQueries()));
        // The bean is null when no config arrived. The printout then says false and the asserts
        // below fail.
        CtrlBean cfg = CfgManager.getInstance().getCtrlCfg(app).getCtrlBean();
        print("config received: " + (cfg != null) + (cfg == null ? "" : ", abtest " + cfg.getAbTestId()
                + ", phone_sdk_switch " + (cfg.getSdkSwitch() ? "on" : "off")
                + ", settings page " + (sdk.canShowSetting() ? "available" : "not available")));
        print("phone handling started (phone-state receiver registered): " + TestSdk.phoneReceiverRegistered(app));
        for (StatisticsManager.Record r : StatisticsManager.RECORDS) {
            print("statistic recorded: " + r);
        }

        // The checks come after the printing, so the report appears even when one of them fails.
        assertSame(app, sdk.getContext());
        // 1301 is the abtest id the CtrlConfigServer answers with.
        assertEquals(1301, cfg.getAbTestId());
        assertTrue(cfg.getSdkSwitch());
        assertTrue(TestSdk.phoneReceiverRegistered(app));
        // A first start reports caller_sdk_init exactly once.
        assertEquals(1, TestSdk.records("caller_sdk_init").size());
    }

    private static void print(String line) {
        // The prefix makes these lines easy to find among the build output.
        System.out.println("[example host] " + line);
    }
}
