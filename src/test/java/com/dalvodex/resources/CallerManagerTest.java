package com.dalvodex.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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

        manager.init2(app, TestSdk.clientInfo(0, 5));
        assertNull(manager.getContext());
        assertFalse(manager.canShowSetting());

        manager.init2(app, TestSdk.clientInfo(1, 5));
        assertSame(app, manager.getContext());
    }
}
