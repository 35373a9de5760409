/*
 * Checks that ScreenBroadCast, with the Robolectric screen on, hands a new listener the current
 * state when it registers. After that, the listener receives each screen broadcast once the main
 * looper has run.
 */
package com.cs.bd.caller.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalvodex.resources.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenBroadCastTest {

    /** A listener registered while the screen is on hears "on" before any broadcast, then each change. */
    @Test
    public void listenerStartsWithTheCurrentScreenState() throws Exception {
        TestSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> heard = new ArrayList<>();
        ScreenBroadCast.Listener listener = heard::add;
        ScreenBroadCast screen = ScreenBroadCast.getInstance(app);
        // Registering delivers true at once, before any broadcast has been sent.
        screen.registerListener(listener);
        assertTrue(screen.getCurrentScreenState());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Receivers run on the main looper, so it must be idled before reading what was heard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(true, false), heard);
    }
}
