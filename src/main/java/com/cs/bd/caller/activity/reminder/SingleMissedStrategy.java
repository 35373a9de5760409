/*
 * Shows one caller's missed calls in the reminder screen and lets the user call back.
 * putSingleMissed stores the call list in the intent as JSON, and createContentView reads it back.
 * createContentView looks up the first call's number, inflates the layout, fills in the identity
 * and the count-and-time line, and reports the page show. The fields it sets are shared with
 * onViewFocused, getDefaultDrawable and onClick, so it has to run before any of them. Otherwise
 * those methods would see null views or a null numberInfo.
 */
package com.cs.bd.caller.activity.reminder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.phone.CallLogEntry;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerUtils;
import com.cs.bd.caller.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Displays the missed calls of one caller.
 */
public class SingleMissedStrategy extends AbsReminderStrategy implements View.OnClickListener {

    /**
     * Extra key for the missed call list JSON shared by putSingleMissed and createContentView.
     */
    private static final String callsClassName = SingleMissedStrategy.class.getCanonicalName();

    /**
     * Number of the first call, which every entry shares; the recall button dials it.
     */
    private String phoneNumber;
    /**
     * Lookup result for phoneNumber; it sets the identity views and picks the page gradient in
     * getDefaultDrawable.
     */
    private NumberInfo numberInfo;
    private ImageView portraitView;
    private TextView titleView;
    private TextView phoneAndCarrierView;
    private TextView locationView;
    private TextView infoView;
    private View recallView;

    /**
     * All entries belong to one number; an empty list would throw when the view is built.
     */
    public static void putSingleMissed(Intent intent, List<CallLogEntry> missedCalls) {
        // Stored as a JSON string under callsClassName, so createContentView must read it with the
        // same key and type.
        intent.putExtra(callsClassName, new Gson().toJson(missedCalls));
    }

    @Override
    View createContentView(Intent intent) {
        String json = intent.getStringExtra(callsClassName);
        // The TypeToken keeps the generic element type, so Gson rebuilds CallLogEntry objects
        // rather than untyped maps.
        List<CallLogEntry> calls = new Gson().fromJson(json, new TypeToken<List<CallLogEntry>>(){}.getType());
        // As in the list strategy, the first entry gives the number and the time.
        CallLogEntry first = calls.get(0);
        phoneNumber = first.getNumber();
        numberInfo = PhoneIdentifier.getInstance(activityContext.getDyContext()).identify(phoneNumber, false);
        View rootView = LayoutInflater.from(activityContext).inflate(R.layout.caller_reminder_missed, null, false);
        portraitView = (ImageView) rootView.findViewById(R.id.caller_reminder_missed_portrait);
        titleView = (TextView) rootView.findViewById(R.id.caller_reminder_missed_title);
        phoneAndCarrierView = (TextView) rootView.findViewById(R.id.caller_reminder_missed_phone_and_carrier);
        locationView = (TextView) rootView.findViewById(R.id.caller_reminder_missed_location);
        infoView = (TextView) rootView.findViewById(R.id.caller_reminder_missed_info);
        recallView = rootView.findViewById(R.id.caller_reminder_missed_recall);
        recallView.setOnClickListener(this);
        showIdentity(numberInfo, phoneNumber, portraitView, titleView, phoneAndCarrierView, locationView);
        // Same wording as a list row: the count only for more than one call, then the time.
        String info;
        // For three calls this gives the plural string followed by " (3)". A single call gives the
        // singular string with no count.
        if (calls.size() > 1) {
            info = activityContext.getString(R.string.caller_reminder_missed_calls)
                    + String.format(Locale.getDefault(), " (%d)", calls.size());
        } else {
            info = activityContext.getString(R.string.caller_reminder_missed_call);
        }
        // The time comes from the first entry. A call from today shows its time of day, one from
        // yesterday shows the yesterday string, and an older one shows its date.
        infoView.setText(info + " " + CommonUtils.formatRecent(activityContext, first.getDate()));
        // The position is worked out first because the sender is derived from it.
        final String numberPosition = ReminderActivity.getNumberStatisticPosition(numberInfo);
        final String numberSender = ReminderActivity.getNumberStatisticSender(numberInfo, numberPosition);
        CallerStatistics.reportMissPhonePageShow(activityContext, numberSender, numberPosition, true);
        return rootView;
    }

    @Override
    void onViewFocused() {
        super.onViewFocused();
        // Capacity 6 matches the six views added below.
        final List<View> views = new ArrayList<>(6);
        views.add(portraitView);
        views.add(titleView);
        views.add(phoneAndCarrierView);
        views.add(locationView);
        views.add(infoView);
        views.add(recallView);
        showViews(views);
    }

    @Override
    Drawable getDefaultDrawable() {
        // When the number has no resolved category, the base class's default drawable is used.
        final CallerCategory category = numberInfo.getResolvedTag();
        return category != null ? category.getGradient() : super.getDefaultDrawable();
    }

    @Override
    public void onClick(View v) {
        // Acts only on the recall button, the one view that registered this listener.
        if (v.getId() == R.id.caller_reminder_missed_recall) {
            CallerStatistics.reportMissPhonePageButton(activityContext, true);
            CallerUtils.callPhone(activityContext, phoneNumber);
            // Closes the reminder after the dial intent is sent. callPhone logs rather than throws
            // when no dialler exists, so this line runs either way.
            activityContext.getActivity().finish();
        }
    }
}
