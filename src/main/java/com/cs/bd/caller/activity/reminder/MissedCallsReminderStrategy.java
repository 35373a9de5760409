/*
 * Shows missed calls grouped by number. putMissedCalls turns a map from number to call entries
 * into MissedCallItem objects holding the number, the count and one call's date, and stores them
 * in the intent as JSON. createContentView parses the items, sorts them by time, binds them to a
 * ReminderListAdapter, and reports a page-show statistic using the top item's number. Tapping a
 * row reports the click, dials that number and finishes the activity. This strategy asks for a
 * full-screen layout and the FIXED portrait ad style.
 */
package com.cs.bd.caller.activity.reminder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.activity.reminder.ad.view.NativeAdWrapperStyle;
import com.cs.bd.caller.phone.CallLogEntry;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerUtils;
import com.cs.bd.caller.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Display a list of missed call info.
 */
public class MissedCallsReminderStrategy extends AbsReminderStrategy implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key shared by putMissedCalls and createContentView.
     */
    private static final String itemClassName = MissedCallItem.class.getCanonicalName();

    private ReminderListAdapter adapter;
    private List<MissedCallItem> items;

    public static void putMissedCalls(Intent intent, Map<String, List<CallLogEntry>> phone2MissedCalls) {
        List<MissedCallItem> missedCallItems = new ArrayList<>();
        for (Map.Entry<String, List<CallLogEntry>> entry : phone2MissedCalls.entrySet()) {
            MissedCallItem item = new MissedCallItem();
            item.setPhoneNumber(entry.getKey());
            List<CallLogEntry> calls = entry.getValue();
            item.setMissedCount(calls.size());// Set number of missed calls
            // The time is taken from index 0 of each list, so the caller's list order decides
            // which call's date is shown; each list must hold at least one entry.
            item.setTime(calls.get(0).getDate());// Set time of the first missed call in the list
            missedCallItems.add(item);
        }
        final Gson gson = new Gson();
        final String json = gson.toJson(missedCallItems);
        intent.putExtra(itemClassName, json);
    }

    @Override
    public View createContentView(Intent intent) {
        String json = intent.getStringExtra(itemClassName);
        items = new Gson().fromJson(json, new TypeToken<List<MissedCallItem>>(){}.getType());
        // Reverses the CommonUtils.compare order on time; if that comparison is ascending, the
        // latest call comes first, e.g. times 100, 300, 200 become 300, 200, 100.
        Collections.sort(items, Collections.reverseOrder(new Comparator<MissedCallItem>() {
            @Override
            public int compare(MissedCallItem left, MissedCallItem right) {
                return CommonUtils.compare(left.getTime(), right.getTime());
            }
        }));
        // Init content view of the dialog
        View dialogView = LayoutInflater.from(activityContext).inflate(R.layout.caller_reminder_list, null, false);
        ListView missedEntryListView = (ListView) dialogView.findViewById(R.id.caller_reminder_list);
        missedEntryListView.setOnItemClickListener(this);
        adapter = new ReminderListAdapter(items);
        missedEntryListView.setAdapter(adapter);
        // The page statistic uses only the first item after sorting, so this requires a non-empty
        // list.
        String phoneNumber = items.get(0).getPhoneNumber();
        NumberInfo numberInfo = PhoneIdentifier.getInstance(activityContext.getDyContext()).identify(phoneNumber, false);
        final String numberPosition = ReminderActivity.getNumberStatisticPosition(numberInfo);
        final String numberSender = ReminderActivity.getNumberStatisticSender(numberInfo, numberPosition);
        CallerStatistics.reportMissPhonePageShow(activityContext, numberSender, numberPosition, false);
        return dialogView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallerStatistics.reportMissPhonePageButton(activityContext, false);
        // The item comes from the adapter at the clicked position, which follows the sorted order.
        MissedCallItem item = (MissedCallItem) parent.getItemAtPosition(position);
        CallerUtils.callPhone(activityContext, item.getPhoneNumber());
        activityContext.getActivity().finish();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public NativeAdWrapperStyle getPortraitStyle() {
        return NativeAdWrapperStyle.FIXED;
    }

    /**
     * JSON payload carried in the intent; the SerializedName keys fix the JSON field names so the
     * writer and reader agree, and the setters return this for chaining.
     */
    public static class MissedCallItem {

        @SerializedName("num")
        String phoneNumber;

        @SerializedName("missedCount")
        int missedCount;

        @SerializedName("time")
        long time;

        /**
         * No-argument constructor that Gson can use to create instances while parsing.
         */
        public MissedCallItem() {
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public MissedCallItem setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public int getMissedCount() {
            return missedCount;
        }

        public MissedCallItem setMissedCount(int missedCount) {
            this.missedCount = missedCount;
            return this;
        }

        public long getTime() {
            return time;
        }

        public MissedCallItem setTime(long time) {
            this.time = time;
            return this;
        }
    }
}
