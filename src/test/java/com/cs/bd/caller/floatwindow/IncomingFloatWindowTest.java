/*
 * Tests the incoming-call float window, which TestSdk.phoneState drives by sending phone states.
 * Open windows are read from the shadow WindowManager's view list, and statistics are found in
 * StatisticsManager.RECORDS by substring. setUp grants READ_PHONE_STATE, allows overlays and
 * starts the SDK with CFG_ON, so a ringing call shows the window unless a test turns something
 * off. Clicks and touches on a window run on the SDK's phone thread through runOnPhoneThread.
 */
package com.cs.bd.caller.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.dalvodex.resources.TestSdk.phoneState;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.phone.identfy.db.UserTagDb;
import com.cs.statistic.StatisticsManager;
import com.dalvodex.resources.CallerManager;
import com.dalvodex.resources.R;
import com.dalvodex.resources.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingFloatWindowTest {
    private static final String CHINA_MOBILE = "+8613800138000";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        TestSdk.startSdk(TestSdk.CFG_ON);
    }

    @Test
    public void ringingShowsTheWindowWhichDragsClosesAndGoesOnOffhookOrIdle() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CHINA_MOBILE);
        // The repeated ringing state for the same number is dropped, so there is still exactly one
        // window and one float_win_f000 record.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CHINA_MOBILE); // a repeat, dropped
        View window = onlyWindow();
        assertEquals(app.getString(R.string.caller_tag_unknown), text(window, R.id.caller_fi_tag));
        // The info line is the number followed by the carrier name the identifier finds for it.
        assertEquals(CHINA_MOBILE + " China Mobile", text(window, R.id.caller_fi_phoneinfo));
        ImageView icon = window.findViewById(R.id.caller_fi_icon);
        // An untagged number that is not a contact gets the stranger icon and a two-colour
        // gradient behind it.
        assertEquals(R.drawable.caller_tag_stranger, shadowOf(icon.getDrawable()).getCreatedFromResId());
        GradientDrawable gradient = (GradientDrawable) window.findViewById(R.id.caller_fi_animate_view).getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#4751d5"), Color.parseColor("#646ff4")}, gradient.getColors());
        assertEquals(1, stats("||2||float_win_f000||").size());
        assertEquals(1, stats("||call_active||1||1||null||1||").size());
        assertEquals(1, stats("||ring_network_state||1||1||null||1||").size());

        // The window's y position in its layout parameters, taken before the drag.
        int y = window.getViewRootImpl().mWindowAttributes.y;
        TestSdk.runOnPhoneThread(() -> {
            // The finger goes down at y 100 and moves to y 400, so the window must move by the
            // 300-pixel difference.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        });
        assertEquals(y + 300, window.getViewRootImpl().mWindowAttributes.y);

        // Going offhook removes the window.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(0, windowViews().size());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550100");
        // The close button removes the window and records float_win_close.
        TestSdk.runOnPhoneThread(() -> onlyWindow().findViewById(R.id.caller_fi_close).performClick());
        assertEquals(0, windowViews().size());
        assertEquals(1, stats("||2||float_win_close||").size());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CHINA_MOBILE);
        onlyWindow();
        // Going idle while the window is shown also removes it.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, CHINA_MOBILE);
        assertEquals(0, windowViews().size());
    }

    @Test
    public void tagTextIsTheContactNameElseTheUsersCustomTag() throws Exception {
        // The number is stored as a contact, so the tag shows the contact's name with the default
        // contact icon.
        TestSdk.contacts("+12025550199");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550199");
        View window = onlyWindow();
        assertEquals("Alice", text(window, R.id.caller_fi_tag));
        ImageView icon = window.findViewById(R.id.caller_fi_icon);
        assertEquals(R.drawable.caller_default_contact, shadowOf(icon.getDrawable()).getCreatedFromResId());

        String number = "+12025550107";
        // For a number that is not a contact, the user's custom tag stored under the identifier's
        // key becomes the tag text.
        UserTagDb.getInstance(app).putCustomTag(PhoneIdentifier.getInstance(app).identify(number, false), "Dentist");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        assertEquals("Dentist", text(onlyWindow(), R.id.caller_fi_tag));
    }

    @Test
    public void switchesSettingAndOverlayPermissionKeepTheWindowAway() throws Exception {
        // With the SDK disabled or the float tip off, the call is not handled at all, so neither
        // call writes a call_active record.
        CallerManager.getInstance().setEnabled(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550101");
        CallerManager.getInstance().setEnabled(true);
        CallerManager.getInstance().setFloatTipEnabled(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550102");
        assertEquals(0, stats("||call_active||").size());
        CallerManager.getInstance().setFloatTipEnabled(true);

        // With the setting switched off or overlays refused, the call is still handled (two
        // call_active records) but no window opens; each case writes one float_win_f000_fail
        // record, one with "3" and one with "2" in that field.
        CfgManager.getInstance().getSettingCfg(app).setFloatWin(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550103");
        CfgManager.getInstance().getSettingCfg(app).setFloatWin(true);
        ShadowSettings.setCanDrawOverlays(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550104");

        assertEquals(0, windowViews().size());
        assertEquals(0, stats("||float_win_f000||").size());
        assertEquals(1, stats("||float_win_f000_fail||1||1||null||null||3||").size());
        assertEquals(1, stats("||float_win_f000_fail||1||1||null||null||2||").size());
        assertEquals(2, stats("||call_active||").size());
    }

    @Test
    public void ringingReportsWifiAsTwoAndNoNetworkAsZero() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network is reported as "2" in ring_network_state, and no active network
        // as "0".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550105");
        shadowOf(cm).setActiveNetworkInfo(null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+12025550106");
        assertEquals(1, stats("||ring_network_state||1||1||null||2||").size());
        assertEquals(1, stats("||ring_network_state||1||1||null||0||").size());
    }


    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views that were added to the window manager and not yet removed, so
        // an empty list means no window is showing.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View onlyWindow() {
        List<View> views = windowViews();
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private static List<String> stats(String part) {
        List<String> found = new ArrayList<>();
        for (StatisticsManager.Record r : StatisticsManager.RECORDS) {
            // Patterns are framed by "||", so "||float_win_f000||" does not match a
            // float_win_f000_fail record.
            if (r.data.contains(part)) {
                found.add(r.data);
            }
        }
        return found;
    }

}
