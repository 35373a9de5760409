/*
 * Shows the after-call screen for a single call. putPhoneInfo stores a CallLogEntry in the intent
 * as JSON. createContentView reads it back, identifies the number, fills the header through
 * showIdentity, formats the call duration, and reports a page-show statistic that depends on the
 * call direction. onViewFocused later reveals the header, duration and buttons through showViews.
 * Each of the three buttons starts its action, finishes the activity, and reports its index for
 * the direction. The background gradient follows the number's resolved category.
 */
package com.cs.bd.caller.activity.reminder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.phone.CallLogEntry;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.contact.ContactEntry;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.phone.identfy.PhoneIdentifier;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.CallerUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Displays incoming/outgoing call details
 */
public class ConnectedReminderStrategy extends AbsReminderStrategy implements View.OnClickListener {

    /**
     * Intent extra key shared by putPhoneInfo and createContentView; the writer and the reader
     * must use the same key.
     */
    private static final String phoneInfoClassName = CallLogEntry.class.getCanonicalName();
    private String phoneNumber;
    private ImageView portraitView;
    private TextView phoneAndCarrierView;
    private TextView titleView;
    private TextView locationView;
    private TextView durationView;
    private View buttonContainer;
    /**
     * Sixty seconds, the point where the duration switches to the minutes-and-seconds format.
     */
    private static final long ONE_MINUTE_SECONDS = TimeUnit.MINUTES.toSeconds(1);
    private NumberInfo numberInfo;
    private CallLogEntry phoneInfo;

    /**
     * The entry is passed as a JSON string because it travels as a plain string extra, and
     * createContentView parses it back with Gson.
     */
    public static void putPhoneInfo(Intent intent, CallLogEntry phoneInfo) {
        final Gson gson = new Gson();
        final String json = gson.toJson(phoneInfo);
        intent.putExtra(phoneInfoClassName, json);
    }

    @Override
    public View createContentView(Intent intent) {
        String json = intent.getStringExtra(phoneInfoClassName);
        phoneInfo = new Gson().fromJson(json, CallLogEntry.class);
        phoneNumber = phoneInfo.getNumber();
        numberInfo = PhoneIdentifier.getInstance(activityContext.getDyContext()).identify(phoneNumber, false);
        View rootView = LayoutInflater.from(activityContext).inflate(R.layout.caller_reminder_connected, null, false);
        portraitView = (ImageView) rootView.findViewById(R.id.caller_reminder_connected_portrait);
        titleView = (TextView) rootView.findViewById(R.id.caller_reminder_connected_title);
        phoneAndCarrierView = (TextView) rootView.findViewById(R.id.caller_reminder_connected_phone_and_carrier);
        locationView = (TextView) rootView.findViewById(R.id.caller_reminder_connected_location);
        durationView = (TextView) rootView.findViewById(R.id.caller_reminder_connected_timeLong);
        buttonContainer = rootView.findViewById(R.id.caller_reminder_connected_btnContainer);
        rootView.findViewById(R.id.caller_reminder_connected_recall).setOnClickListener(this);
        rootView.findViewById(R.id.caller_reminder_connected_message).setOnClickListener(this);
        rootView.findViewById(R.id.caller_reminder_connected_contact).setOnClickListener(this);
        showIdentity(numberInfo, phoneNumber, portraitView, titleView, phoneAndCarrierView, locationView);
        if(phoneInfo != null){
            long secondLong = phoneInfo.getDuration();
            LogUtils.d("AbsReminderStrategy", "doCreate-> " + phoneInfo);
            // Only FROM_INCOMING counts as an incoming call; any other reminder type uses the
            // outgoing duration strings.
            final boolean inCall = ReminderActivity.FROM_INCOMING.equals(reminderType);
            String timeLong;
            // For example, 125 seconds gives min 2 and sec 5 in the min_sec format, while 45
            // seconds uses the seconds-only format with 45.
            if(secondLong >= ONE_MINUTE_SECONDS){
                long min = secondLong / ONE_MINUTE_SECONDS;
                long sec = secondLong % ONE_MINUTE_SECONDS;
                if(inCall){
                    timeLong = activityContext.getString(R.string.caller_reminder_duration_in_min_sec_format, min, sec);
                }else{
                    timeLong = activityContext.getString(R.string.caller_reminder_duration_out_min_sec_format, min, sec);
                }
            }else{
                if(inCall){
                    timeLong = activityContext.getString(R.string.caller_reminder_duration_in_sec_format, secondLong);
                }else{
                    timeLong = activityContext.getString(R.string.caller_reminder_duration_out_sec_format, secondLong);
                }
            }
            // The digits part of the duration text is shown larger and in white
            int firstDigitIndex = -1;
            // Scans for the first digit in the formatted text, which marks where the number part
            // begins; it stays -1 when the text has no digit.
            for(int i = 0, length = timeLong.length(); i < length; ++ i){
                if(Character.isDigit(timeLong.charAt(i))){
                    firstDigitIndex = i;
                    break;
                }
            }
            final SpannableStringBuilder spannableStr = new SpannableStringBuilder(timeLong);
            // When some text comes before the first digit, that prefix is 14dp and the rest is
            // 18dp white. When the first digit is at index 0, or there is none, the whole text is
            // 14dp in its default color.
            if(firstDigitIndex > 0){
                spannableStr.setSpan(new AbsoluteSizeSpan(14, true), 0, firstDigitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new AbsoluteSizeSpan(18, true), firstDigitIndex, timeLong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStr.setSpan(new ForegroundColorSpan(Color.WHITE), firstDigitIndex, timeLong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                spannableStr.setSpan(new AbsoluteSizeSpan(14, true), 0, timeLong.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            durationView.setText(spannableStr);
        }
        // Incoming calls report the phone-over page show, outgoing calls report the call page
        // show, and any other type reports nothing.
        if(ReminderActivity.FROM_INCOMING.equals(reminderType)){
            final String numberPosition = ReminderActivity.getNumberStatisticPosition(numberInfo);
            final String numberSender = ReminderActivity.getNumberStatisticSender(numberInfo, numberPosition);
            CallerStatistics.reportPhoneOverPageShow(activityContext, numberSender, numberPosition);
        }else if(ReminderActivity.FROM_OUT_GOING.equals(reminderType)){
            final String numberPosition = ReminderActivity.getNumberStatisticPosition(numberInfo);
            final String numberSender = ReminderActivity.getNumberStatisticSender(numberInfo, numberPosition);
            CallerStatistics.reportCallPagePhoneShow(activityContext, numberSender, numberPosition);
        }

        return rootView;
    }

    @Override
    void onViewFocused() {
        super.onViewFocused();
        // The list order is the order passed to showViews for the reveal.
        final List<View> views = new ArrayList<>(6);
        views.add(portraitView);
        views.add(titleView);
        views.add(phoneAndCarrierView);
        views.add(locationView);
        views.add(durationView);
        views.add(buttonContainer);
        showViews(views);
    }

    @Override
    Drawable getDefaultDrawable() {
        // Uses the resolved category's gradient and falls back to the Unknown gradient when there
        // is no tag.
        final CallerCategory category = numberInfo.getResolvedTag();
        if(category != null){
            return category.getGradient();
        }else {
            return super.getDefaultDrawable();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. The reported index is 1 for recall, 2 for message and
        // 3 for contact, sent to the incoming or outgoing statistic by reminder type.
        int id = v.getId();
        if (id == R.id.caller_reminder_connected_recall) {
            CallerUtils.callPhone(activityContext, phoneNumber);
            activityContext.getActivity().finish();
            if (ReminderActivity.FROM_INCOMING.equals(reminderType)) {
                CallerStatistics.reportPhoneOverPageButton(activityContext, "1");
            } else if (ReminderActivity.FROM_OUT_GOING.equals(reminderType)) {
                CallerStatistics.reportCallPageButton(activityContext, "1");
            }
        } else if (id == R.id.caller_reminder_connected_message) {
            CallerUtils.sendSms(activityContext, phoneNumber);
            activityContext.getActivity().finish();
            if (ReminderActivity.FROM_INCOMING.equals(reminderType)) {
                CallerStatistics.reportPhoneOverPageButton(activityContext, "2");
            } else if (ReminderActivity.FROM_OUT_GOING.equals(reminderType)) {
                CallerStatistics.reportCallPageButton(activityContext, "2");
            }
        } else if (id == R.id.caller_reminder_connected_contact) {
            // The contact is null when the number matches no contact, and it is passed to
            // openContact either way.
            ContactEntry contact = numberInfo.getFirstContact();
            CallerUtils.openContact(activityContext, phoneNumber, contact);
            activityContext.getActivity().finish();
            if (ReminderActivity.FROM_INCOMING.equals(reminderType)) {
                CallerStatistics.reportPhoneOverPageButton(activityContext, "3");
            } else if (ReminderActivity.FROM_OUT_GOING.equals(reminderType)) {
                CallerStatistics.reportCallPageButton(activityContext, "3");
            }
        }
    }
}
