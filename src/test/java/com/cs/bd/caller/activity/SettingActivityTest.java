/*
 * Drives the settings screen through the SDK's entry point and checks that turning off number
 * identification is recorded, keeps any screen from starting after an answered call, and is still
 * off when the screen is opened again. Each test starts from TestSdk.reset, so the SDK, its
 * statistics and the started-activity queue begin empty. Statistic records are checked by field
 * index, where index 6 and 7 hold the values asserted below.
 */
package com.cs.bd.caller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ToggleButton;

import com.dalvodex.resources.CallerManager;
import com.dalvodex.resources.R;
import com.dalvodex.resources.TestSdk;
import com.cs.statistic.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
    }

    @Test
    public void identifySwitchedOffOnTheScreenStopsTheLabelScreenAfterAnUnknownCall() throws Exception {
        Application app = TestSdk.startSdk(TestSdk.CFG_ON);
        // showSettingActivity returns true when the SDK is started with CFG_ON, and opening the
        // screen writes one set_page_f000 record whose field 6 is "1".
        assertTrue(CallerManager.getInstance().showSettingActivity(app));
        assertEquals("1", TestSdk.record("set_page_f000")[6]);
        Activity settings = TestSdk.startedPlugin();
        ToggleButton identify = settings.findViewById(R.id.caller_tb_identify_number);
        assertTrue(identify.isChecked());

        // One click flips identification off; the test then expects a set_swi_a000 record with "3"
        // in field 6 and a phone_sdk_closed record with "1" and "3" in fields 6 and 7.
        identify.performClick();

        assertFalse(identify.isChecked());
        assertEquals("3", TestSdk.record("set_swi_a000")[6]);
        String[] closed = TestSdk.record("phone_sdk_closed");
        assertEquals("1", closed[6]);
        assertEquals("3", closed[7]);
        // The back button finishes the settings screen rather than starting another one.
        settings.findViewById(R.id.caller_setting_back).performClick();
        assertTrue(settings.isFinishing());

        // With identification off, an answered call from an unknown number must start no activity
        // at all.
        TestSdk.answeredCall("+12025550199");
        assertNull(shadowOf(app).getNextStartedActivity());

        CallerManager.getInstance().showSettingActivity(app);
        settings = TestSdk.startedPlugin();
        assertFalse(((ToggleButton) settings.findViewById(R.id.caller_tb_identify_number)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.caller_tb_window)).isChecked());
        // The record count is taken before the second click so the assertions can show that
        // turning identification on again adds exactly one record, and that it is a set_swi_a000
        // one.
        int records = StatisticsManager.RECORDS.size();
        settings.findViewById(R.id.caller_tb_identify_number).performClick();
        assertEquals(records + 1, StatisticsManager.RECORDS.size());
        assertTrue(StatisticsManager.RECORDS.get(records).data.contains("||set_swi_a000||"));
    }
}
