/*
 * Checks how ChargeLockReceiver's static lock state follows its two broadcasts. A shown broadcast
 * records the owner and stamps both the shown time and the last-event time. A closed broadcast
 * records its owner and moves only the last-event time. setUp clears these statics because they
 * outlive each receiver and each test.
 */
package com.cs.bd.chargelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalvodex.resources.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeLockReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        ChargeLockReceiver.lockedPackageName = null;
        ChargeLockReceiver.shownTime = 0;
        ChargeLockReceiver.lastEventTime = 0;
    }

    @Test
    public void shownAndClosedBroadcastsUpdateTheLockState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered on the application, so sendBroadcast reaches it. The fields change only after
        // the main looper is idled.
        new ChargeLockReceiver().register(app);

        app.sendBroadcast(new Intent(ChargeLockReceiver.ACTION_CL_SHOWN)
                .putExtra(ChargeLockReceiver.EXTRA_CL_OWNER, "com.a"));
        shadowOf(Looper.getMainLooper()).idle();
        long shown = ChargeLockReceiver.shownTime;
        assertEquals("com.a", ChargeLockReceiver.lockedPackageName);
        assertTrue(shown > 0);
        assertEquals(shown, ChargeLockReceiver.lastEventTime);

        // Sleeps so the closed event's time is strictly later than the shown time.
        Thread.sleep(5);
        app.sendBroadcast(new Intent(ChargeLockReceiver.ACTION_CL_CLOSED)
                .putExtra(ChargeLockReceiver.EXTRA_CL_OWNER, "com.b"));
        shadowOf(Looper.getMainLooper()).idle();
        // The closed event also overwrites lockedPackageName, here with a different owner.
        assertEquals("com.b", ChargeLockReceiver.lockedPackageName);
        assertEquals(shown, ChargeLockReceiver.shownTime);
        assertTrue(ChargeLockReceiver.lastEventTime > shown);
    }
}
