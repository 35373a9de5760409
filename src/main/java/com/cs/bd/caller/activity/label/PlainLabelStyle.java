/*
 * Builds a simpler label page whose LabelingView shows its own buttons and uses this style for
 * interaction. One shared listener closes the page and reports the close with source "2", but only
 * when the tap lands on the root outside the labeling view.
 */
package com.cs.bd.caller.activity.label;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvodex.resources.R;
import com.cs.bd.caller.activity.LabelActivity;
import com.cs.bd.caller.stat.CallerStatistics;
import com.cs.bd.caller.view.LabelingView;

public class PlainLabelStyle extends LabelActivity.LabelStyle {

    @Override
    public View createView(Bundle savedInstanceState) {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.caller_label_layout, null);
        final LabelingView labelingView = (LabelingView) rootView.findViewById(R.id.caller_labelingview);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on the root (outside the labeling view) closes the label
                if (rootView == v) {
                    onClose();
                    CallerStatistics.reportBagPageClose(getContext(), "2");
                }
            }
        };
        rootView.setOnClickListener(clickListener);
        // The labeling view gets the same listener so that it consumes its own taps. Those taps do
        // not reach the root, and the identity check ignores them.
        labelingView.setOnClickListener(clickListener);
        labelingView.setPhoneNumber(phoneInfo);
        labelingView.setInteraction(this);
        labelingView.showButtons();
        return rootView;
    }
}
