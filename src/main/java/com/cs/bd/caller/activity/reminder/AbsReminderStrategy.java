package com.cs.bd.caller.activity.reminder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cs.bd.caller.activity.reminder.ad.view.NativeAdWrapperStyle;
import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;

/**
 * Base for reminder screens; attach must run first, since subclasses read activityContext and
 * reminderType while building their view.
 */
public abstract class AbsReminderStrategy {

    protected DyActivityContext activityContext;
    protected View contentView;
    protected String reminderType;

    /**
     * The content view is built from the activity's own intent, so the extras written by the put
     * helpers must already be on that intent.
     */
    View attach(DyActivityContext activityContext, String reminderType) {
        this.activityContext = activityContext;
        this.reminderType = reminderType;
        contentView = createContentView(activityContext.getActivity().getIntent());
        return contentView;
    }

    /**
     * Background used when no category gradient is available.
     */
    Drawable getDefaultDrawable() {
        return CallerCategory.Unknown.getGradient();
    }

    abstract View createContentView(Intent intent);

    void onViewFocused() {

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
