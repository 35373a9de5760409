/*
 * Checks ToolLockStatistic uploads and the rule for prefixing a timestamp. Three uploads are
 * queued and the worker is drained. Every record carries log id 101 and function id 904, plus the
 * entry in force when its upload was called. Only the entry-4 record starts with a timestamp.
 * shouldAddTimestamp is true only for the listed entries, and false for any entry when the host's
 * resources define cfg_commerce_keyboard_new_statistic.
 */
package com.cs.bd.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.cs.bd.lockhelper.LockHelper;
import com.cs.statistic.StatisticsManager;
import com.dalvodex.resources.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolLockStatisticTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void uploadsBuildTheRecordOnTheWorkerAsDataType101() throws Exception {
        LockHelper.getInstance(app).setEntry("4");
        // Lower bound for the timestamp that the first record starts with.
        long before = System.currentTimeMillis();
        ToolLockStatistic.uploadCanShow(app, "obj", true, 3, "rel");
        // The entry changes between calls, yet the first record still shows 4. So the entry is
        // taken when each upload is called, not when the worker runs.
        LockHelper.getInstance(app).setEntry("7");
        ToolLockStatistic.uploadBreak(app, "obj", "rel");
        ToolLockStatistic.uploadRightShow(app, "obj", "rel", false);
        // Runs the queued work so all three records exist before RECORDS is read.
        TestSdk.drainWorker();

        List<StatisticsManager.Record> records = StatisticsManager.RECORDS;
        assertEquals(3, records.size());
        for (StatisticsManager.Record r : records) {
            assertEquals(101, r.logId);
            assertEquals(904, r.funId);
        }
        // Splits off only the first "||" field, the timestamp added because entry 4 is listed.
        String[] first = records.get(0).data.split("\\|\\|", 2);
        assertTrue(Long.parseLong(first[0]) >= before);
        // Fields follow the call arguments: true is written as 1, the 3 is kept as is, and a value
        // not passed prints null.
        assertEquals("904||obj||tool_lock_can_show||1||4||3||1||rel||null||1", first[1]);
        assertEquals("904||obj||tool_lock_break||1||7||null||null||rel||null||1", records.get(1).data);
        // Entry 7 is not listed, so these records have no timestamp. The false passed to
        // uploadRightShow is written as 0.
        assertEquals("904||obj||tool_right_show||1||7||null||0||rel||null||1", records.get(2).data);
    }

    @Test
    public void timestampOnlyForListedEntriesWhileTheHostDefinesNoSwitch() {
        for (String entry : new String[]{"4", "9", "39", "53", "90"}) {
            assertTrue(entry, StatisticParams.shouldAddTimestamp(app, entry));
        }
        assertFalse(StatisticParams.shouldAddTimestamp(app, "5"));
        // An empty entry is not listed either.
        assertFalse(StatisticParams.shouldAddTimestamp(app, ""));

        // A host that defines cfg_commerce_keyboard_new_statistic turns timestamps off.
        final Resources res = app.getResources();
        ContextWrapper host = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        // Any nonzero identifier for that name counts as defined. Every other name
                        // is reported missing.
                        return "cfg_commerce_keyboard_new_statistic".equals(name) ? 0x7f0c0001 : 0;
                    }
                };
            }
        };
        assertFalse(StatisticParams.shouldAddTimestamp(host, "4"));
    }
}
