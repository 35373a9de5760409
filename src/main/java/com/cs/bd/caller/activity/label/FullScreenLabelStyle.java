/*
 * Builds a full-screen labeling page for one phone number, using phoneInfo, getContext, onClose
 * and onSettings from the LabelActivity.LabelStyle parent. createView inflates the layout, passes
 * the number to the LabelingView and sets this style as its interaction. It then fills the number,
 * carrier and location text and routes the back and settings clicks to this class. adjustLayout
 * reads measured heights, so it must run after layout has happened; it shrinks the label list when
 * the list would not fit under the header, then fades the info views in. Each button click also
 * reports a statistics event.
 */
package com.cs.bd.caller.activity.label;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.activity.LabelActivity;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.utils.AnimUtils;
import com.cs.bd.caller.view.LabelingView;
import com.cs.bd.commerce.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FullScreenLabelStyle extends LabelActivity.LabelStyle implements View.OnClickListener {

    private TextView phoneAndCarrierView;
    private TextView titleView;
    private TextView locationView;
    private View infoContainer;
    private ImageView portraitView;
    /**
     * Its height counts against the space for labels in adjustLayout, and onClick matches clicks
     * against this reference.
     */
    private View backButton;
    private View settingButton;
    private LabelingView labelingView;
    /**
     * Kept from createView so that adjustLayout can read the page's measured height.
     */
    private View rootView;

    @Override
    public View createView(Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.caller_label_fullscreen, null);
        labelingView = (LabelingView) rootView.findViewById(R.id.caller_labelingview);
        labelingView.setPhoneNumber(phoneInfo);
        labelingView.setInteraction(this);
        infoContainer = rootView.findViewById(R.id.caller_label_info);
        portraitView = (ImageView) rootView.findViewById(R.id.caller_label_info_portrait);
        titleView = (TextView) rootView.findViewById(R.id.caller_label_info_title);
        phoneAndCarrierView = (TextView) rootView.findViewById(R.id.caller_label_info_phone_and_carrier);
        locationView = (TextView) rootView.findViewById(R.id.caller_label_info_location);
        String phone = phoneInfo.getNumber();
        // The carrier is appended after a space only when it is non-empty; for example, "12345"
        // with carrier "Mobile" gives "12345 Mobile", and with no carrier just "12345".
        if(!TextUtils.isEmpty(phoneInfo.getCarrier())){
            phone += " " +  phoneInfo.getCarrier();
        }
        phoneAndCarrierView.setText(phone);
        String location = phoneInfo.getLocation();
        if (!TextUtils.isEmpty(location)) {
            locationView.setText(location);
        } else {
            // A null or empty location shows the caller_unknown string instead of a blank line.
            locationView.setText(R.string.caller_unknown);
        }
        // The background is always the Unknown category gradient, whatever category the number
        // has.
        rootView.setBackgroundDrawable(CallerCategory.Unknown.getGradient());
        backButton = rootView.findViewById(R.id.caller_label_back);
        settingButton = rootView.findViewById(R.id.caller_label_setting);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        int rootHeight = rootView.getHeight();
        int backButtonHeight = backButton.getHeight();
        int infoH = infoContainer.getHeight();
        // Height left for the labels is the root height minus the back bar and info header; for
        // example, 1800 - 150 - 500 leaves 1150.
        int leftHForLabel = rootHeight - backButtonHeight - infoH;
        int labelH = labelingView.getHeight();
        LogUtils.d("FullScreenStyle", "onViewFocused-> leftHForLabel= " + leftHForLabel);
        LogUtils.d("FullScreenStyle", "onViewFocused-> labelH = " + labelH);
        // The list is only ever shrunk; a label view already shorter than the space keeps its own
        // height.
        if(labelH > leftHForLabel){
            LogUtils.d("FullScreenStyle", "onViewFocused-> 页面发生挤压，需要调整label控件从" + labelH + " -> " + leftHForLabel);
            labelingView.setListHeight(leftHForLabel);
        }
        // The fade-in starts on every adjustLayout call, after any resizing.
        animateInfo();
    }

    /**
     * Fades in the number info views; unlike the reminder screens, it does not depend on the ad
     * animation switch.
     */
    private void animateInfo() {
        List<View> views = new ArrayList<>(6);
        views.add(portraitView);
        views.add(titleView);
        views.add(phoneAndCarrierView);
        views.add(locationView);
        AnimUtils.animFadeUpShow(getContext(), views);
    }

    @Override
    public void onClick(View v) {
        // The buttons are matched by reference against the views found in createView. Close is
        // reported with source "1", while the plain style uses "2".
        if (v == backButton) {
            onClose();
            CallerStatistics.reportBagPageClose(getContext(), "1");
        } else if(v == settingButton) {
            onSettings();
            CallerStatistics.reportBagPageSet(getContext());
        }
    }
}
