/*
 * Checks CallerManager's start and its setting-page gate. init2 with a first code below one leaves
 * the manager without a context, while code 1 keeps the application. canShowSetting turns true
 * only after a refetched config has both phone_sdk_switch and setting_item on.
 */
package com.dalvodex.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallerManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
    }

    @Test
    public void init2RefusesCodesBelowOneAndStartsWithValidCodes() {
        Application app = RuntimeEnvironment.getApplication();
        CallerManager manager = CallerManager.getInstance();

        // The first code is 0, so init2 refuses and the setting page stays unavailable.
        manager.init2(app, TestSdk.clientInfo(0, 5));
        assertNull(manager.getContext());
        assertFalse(manager.canShowSetting());

        manager.init2(app, TestSdk.clientInfo(1, 5));
        assertSame(app, manager.getContext());
    }

    @Test
    public void canShowSettingOnlyWithAConfigWhoseSettingItemAndSdkSwitchAreOn() throws Exception {
        TestSdk.startSdk(null);
        CallerManager manager = CallerManager.getInstance();
        // Before any of the configs below, the page is unavailable.
        assertFalse(manager.canShowSetting());

        // The page needs both flags: switch on with item off, then the reverse, both keep it
        // hidden.
        TestSdk.refetchConfig("{\"phone_sdk_switch\":1,\"setting_item\":0}", "b1");
        assertFalse(manager.canShowSetting());
        TestSdk.refetchConfig("{\"phone_sdk_switch\":0,\"setting_item\":1}", "b2");
        assertFalse(manager.canShowSetting());
        TestSdk.refetchConfig(TestSdk.CFG_ON, "b3");
        assertTrue(manager.canShowSetting());
    }
}
