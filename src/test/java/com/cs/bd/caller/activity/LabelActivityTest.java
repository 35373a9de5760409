/*
 * Robolectric tests of the label screen that opens after an answered call from an unknown number.
 * Each test starts the SDK with a JSON config and simulates the call through TestSdk. It then acts
 * on the screen and checks the stored user tag, whether the screen finishes, and fields of the
 * stat records. tap sends a real down/up pair so that RippleView's gesture path, not a direct
 * click, picks the category. One test also checks that tags in a version 1 user database are still
 * readable after the SDK starts.
 */
package com.cs.bd.caller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.utils.Base64Util;
import com.cs.bd.caller.utils.DesUtil;
import com.cs.bd.dyload.core.DyIntent;
import com.dalvodex.resources.R;
import com.dalvodex.resources.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {
    /**
     * An unknown test number; the checks expect it shown as "+1 2025550199".
     */
    private static final String NUMBER = "+12025550199";

    private Application app;
    private Activity label;

    @Before
    public void setUp() throws Exception {
        // Resets the SDK helper's state so that no config, call or started screen carries over
        // from an earlier test.
        TestSdk.reset();
    }

    /** The SDK started with cfg, then an answered call from the unknown NUMBER; the label screen it opens. */
    private void labelAfterCall(String cfg) throws Exception {
        app = TestSdk.startSdk(cfg);
        TestSdk.answeredCall(NUMBER);
        label = TestSdk.startedPlugin();
    }

    @Test
    public void categoryChosenAfterAnAnsweredUnknownCallBecomesTheNumbersUserTag() throws Exception {
        labelAfterCall(TestSdk.CFG_ON);
        assertEquals("+1 2025550199",
                ((TextView) label.findViewById(R.id.caller_label_phone_info)).getText().toString());

        tap(CallerCategory.Fraud.getLabel(app));

        assertTrue(label.isFinishing());
        assertEquals(CallerCategory.Fraud, PhoneIdentifier.getInstance(app).identify(NUMBER, false).getUserTag());
        // Field 1 of this click record is expected to be "2" after a category pick.
        String[] click = TestSdk.record("bag_page_a000");
        assertEquals("2", click[1]);
        // Field 7 holds the number in encrypted form; decrypting it must give NUMBER back.
        assertEquals(NUMBER, DesUtil.decryptDesSafe(Base64Util.decode("Z29tb2NhbGw="), click[7]));
    }

    @Test
    public void customOpensTheInputWhereEmptySubmitReturnsToTheGridAndTextIsStoredAsCustomTag() throws Exception {
        labelAfterCall(TestSdk.CFG_ON);
        View grid = label.findViewById(R.id.caller_label_grid);
        String custom = CallerCategory.Custom.getLabel(app);

        tap(custom);
        EditText edit = label.findViewById(R.id.caller_label_input_edit);
        TextView action = label.findViewById(R.id.caller_label_input_action);
        // Picking Custom hides the grid and shows the input, whose action reads cancel while the
        // text is empty.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(app.getString(R.string.caller_cancel), action.getText().toString());
        action.performClick();
        // Runs the main-looper work due within 200 ms, so the grid's visibility is checked after
        // it has been restored.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, ((View) edit.getParent()).getVisibility());
        // Field 6 of the record is "10" for this cancel.
        assertEquals("10", TestSdk.record("bag_page_a000")[6]);
        assertFalse(label.isFinishing());

        tap(custom);
        // Once text is entered, the action changes to OK and the clear button appears.
        edit.setText("Dentist");
        assertEquals(app.getString(R.string.caller_ok), action.getText().toString());
        assertEquals(View.VISIBLE, label.findViewById(R.id.caller_label_input_clear).getVisibility());
        action.performClick();

        assertTrue(label.isFinishing());
        NumberInfo info = PhoneIdentifier.getInstance(app).identify(NUMBER, false);
        assertEquals(CallerCategory.Custom, info.getUserTag());
        assertEquals("Dentist", info.getCustomTag());
    }

    @Test
    public void fullScreenStyleFromTheConfigFitsTheGridOpensSettingsAndClosesWithBack() throws Exception {
        // Config with sign_page_style 2 and setting_item 1; the checks below expect the
        // full-screen layout and a settings button.
        labelAfterCall("{\"phone_sdk_switch\":1,\"setting_item\":1,\"sign_page_style\":2}");
        ViewGroup grid = label.findViewById(R.id.caller_label_grid);
        View labeling = label.findViewById(R.id.caller_labelingview);
        ShadowLooper.idleMainLooper();
        // The labeling view ends inside its parent, and the grid is at least three item heights
        // tall, so no item is cut off.
        assertTrue(labeling.getBottom() <= ((View) labeling.getParent()).getHeight());
        assertTrue(3 * grid.getChildAt(0).getHeight() <= grid.getHeight());

        label.findViewById(R.id.caller_label_setting).performClick();
        // The settings screen is started as a plug-in, so its class name is carried in the intent
        // extra.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getStringExtra(DyIntent.EXTRA_PLUGIN_CLASS));
        assertEquals("2", TestSdk.record("set_page_f000")[6]);
        label.findViewById(R.id.caller_label_back).performClick();
        assertTrue(label.isFinishing());
        // Field 6 of the close record is "1" for the back button; a click outside the view gives
        // "2" in the next test.
        assertEquals("1", TestSdk.record("bag_page_close")[6]);
    }

    @Test
    public void plainStyleClosesOnAClickOutsideTheLabelingViewOnly() throws Exception {
        labelAfterCall(TestSdk.CFG_ON);
        View labeling = label.findViewById(R.id.caller_labelingview);

        // A click on the labeling view itself must not close the screen; only a click on its
        // parent does.
        labeling.performClick();
        assertFalse(label.isFinishing());
        ((View) labeling.getParent()).performClick();
        assertTrue(label.isFinishing());
        assertEquals("2", TestSdk.record("bag_page_close")[6]);
    }

    @Test
    public void notShownAfterACallOnceTheConfigSwitchIsOff() throws Exception {
        app = TestSdk.startSdk(TestSdk.CFG_ON);
        // A later config with phone_sdk_switch 0 has to stop the label screen from opening on the
        // next call.
        TestSdk.refetchConfig("{\"phone_sdk_switch\":0,\"setting_item\":1}", "b1");

        TestSdk.answeredCall(NUMBER);

        // A null result means no plug-in screen was started.
        assertNull(TestSdk.startedPlugin());
    }

    @Test
    public void tagsOfAnExistingV1UserDbAreReadAfterTheMigration() throws Exception {
        // A version 1 user database is built on external storage before the SDK starts, so startup
        // finds it there.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cs.bd.caller.sdk");
        dir.mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(new File(dir, "user.db"), null);
        // Version 1 schema: the number as a primary key, the formatted number, the tag, the custom
        // tag text and a time.
        v1.execSQL("CREATE TABLE user_tag_v1 (phone TEXT PRIMARY KEY, formatted_phone TEXT,"
                + " tag INTEGER DEFAULT -1, custom_tag TEXT, time INTEGER)");
        String insert = "INSERT INTO user_tag_v1 VALUES (?, ?, ?, ?, 1)";
        // Tags are stored as CallerCategory ordinals; the Fraud row has no custom tag, while the
        // Custom row carries "Dentist".
        v1.execSQL(insert, new Object[]{"2025550199", NUMBER, CallerCategory.Fraud.ordinal(), null});
        v1.execSQL(insert, new Object[]{"2025550123", "+12025550123", CallerCategory.Custom.ordinal(), "Dentist"});
        v1.setVersion(1);
        v1.close();

        // Starting the SDK migrates the database; the asserts then read both rows through the
        // current lookup.
        PhoneIdentifier identifier = PhoneIdentifier.getInstance(TestSdk.startSdk(TestSdk.CFG_ON));

        assertEquals(CallerCategory.Fraud, identifier.identify(NUMBER, false).getUserTag());
        NumberInfo custom = identifier.identify("+12025550123", false);
        assertEquals(CallerCategory.Custom, custom.getUserTag());
        assertEquals("Dentist", custom.getCustomTag());
    }

    /** Taps the grid item with this label as a finger does, then lets its ripple finish. */
    private void tap(String text) {
        ViewGroup grid = label.findViewById(R.id.caller_label_grid);
        View item = null;
        // Keeps the last child whose text matches; an unmatched label leaves item null, and the
        // next call then fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView itemText = grid.getChildAt(i).findViewById(R.id.caller_label_item_txt);
            if (text.contentEquals(itemText.getText())) {
                item = grid.getChildAt(i);
            }
        }
        int[] at = new int[2];
        item.getLocationInWindow(at);
        // The touch point is the item's centre in window coordinates, so dispatching through the
        // activity routes it to that item.
        float x = at[0] + item.getWidth() / 2f;
        float y = at[1] + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same spot, so the gesture detector
        // counts it as a single tap.
        label.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms covers the 300 ms ripple, so its completion listener has run before the test
        // checks the result.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
