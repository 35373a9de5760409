/*
 * Base for reminder screens. attach stores the host activity context and the reminder type, then
 * asks the subclass for its content view built from the activity's launch intent. onViewFocused,
 * onAdAttached and dismiss do nothing here and are left for subclasses to override. showIdentity
 * fills the caller header views from a NumberInfo. showViews reveals a list of views, animated
 * only when the ad animation switch in the control config is on. The defaults are a screen that is
 * not full screen and the PHOTO portrait style.
 */
package com.cs.bd.caller.activity.reminder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvodex.resources.R;
import com.cs.bd.caller.activity.reminder.ad.view.NativeAdWrapperStyle;
import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.contact.ContactEntry;
import com.cs.bd.caller.phone.contact.ContactPhotos;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.utils.AnimUtils;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;

import java.util.List;

public abstract class AbsReminderStrategy {

    protected DyActivityContext activityContext;
    protected View contentView;
    protected String reminderType;

    /**
     * The fields are set before createContentView runs, because subclasses read activityContext
     * and reminderType while building their view.
     */
    View attach(DyActivityContext activityContext, String reminderType) {
        this.activityContext = activityContext;
        this.reminderType = reminderType;
        contentView = createContentView(activityContext.getActivity().getIntent());
        return contentView;
    }

    /**
     * Fallback background gradient; a subclass may return one that follows the number's category.
     */
    Drawable getDefaultDrawable() {
        return CallerCategory.Unknown.getGradient();
    }

    abstract View createContentView(Intent intent);

    void onViewFocused() {

    }

    /**
     * Fills the caller's header: portrait, title (contact name, custom tag or label), number plus
     * carrier, and location.
     */
    void showIdentity(NumberInfo numberInfo, String phoneNumber, ImageView portraitView, TextView titleView,
                      TextView phoneAndCarrierView, TextView locationView) {
        // Portrait: contact photo first, then the category drawable, then the default image
        CallerCategory resolvedTag = numberInfo.getResolvedTag();
        // A contact photo is tried only when the resolved tag is Contact; a missing photo leaves
        // the portrait empty for the next step.
        if(resolvedTag == CallerCategory.Contact) {
            final Bitmap bitmap = ContactPhotos.loadContactPhoto(activityContext, phoneNumber);
            if (bitmap != null) {
                portraitView.setImageBitmap(bitmap);
            }
        }
        // Each fallback step runs only while the portrait still has no drawable, so a drawable
        // already on the view is kept.
        if(portraitView.getDrawable() == null && resolvedTag != null) {
            final Drawable drawable = resolvedTag.getPrimaryIcon(activityContext);
            if (drawable != null) {
                portraitView.setImageDrawable(drawable);
            }
        }
        if(portraitView.getDrawable() == null){
            portraitView.setImageResource(R.drawable.caller_default_contact);
        }
        // The title comes from the first contact's name, then from the custom tag, then from the
        // resolved tag's label.
        ContactEntry contact = numberInfo.getFirstContact();
        if (contact != null) {
            titleView.setText(contact.getName());
        } else {
            if (numberInfo.hasCustomTag()) {
                titleView.setText(numberInfo.getCustomTag());
            } else {
                String label = numberInfo.getResolvedTag().getLabel(activityContext);
                titleView.setText(label);
            }
        }
        String phone = phoneNumber;
        if (!TextUtils.isEmpty(numberInfo.getCarrier())) {
            phone += " " + numberInfo.getCarrier();
        }
        phoneAndCarrierView.setText(phone);
        String location = numberInfo.getLocation();
        if (!TextUtils.isEmpty(location)) {
            locationView.setText(location);
        } else {
            locationView.setText(R.string.caller_unknown);
        }
    }

    void showViews(List<View> views) {
        // The config is read on each call, so a change to the switch affects the next reveal.
        if (CfgManager.getInstance().getCtrlCfg(activityContext).isAdAnimEnable()) {
            AnimUtils.animFadeUpShow(activityContext, views);
        } else {
            // Without animation, each view is simply made visible at once.
            for(final View v : views){
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    void onAdAttached() {

    }

    void dismiss() {}

    public boolean isFullScreen() {
        return false;
    }

    public NativeAdWrapperStyle getPortraitStyle() {
        return NativeAdWrapperStyle.PHOTO;
    }
}
