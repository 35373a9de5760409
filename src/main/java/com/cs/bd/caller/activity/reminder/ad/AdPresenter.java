package com.cs.bd.caller.activity.reminder.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.caller.activity.reminder.AbsReminderStrategy;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;

/**
 * Shows an ad object that already is a view; the activity places the returned view itself.
 */
public class AdPresenter {

    /**
     * Returns the view to attach, or null when there is nothing to show.
     */
    public View createAdView(DyActivityContext context, AbsReminderStrategy strategy, AdModuleInfoBean bean,
                             Object adObject, ViewGroup allContainer, ViewGroup dilutionContainer, int clickArea) {
        // Only an ad object that is itself a View is shown. The containers and the click area are
        // not used here, and anything else gives null.
        return adObject instanceof View ? (View) adObject : null;
    }

    /**
     * The lifecycle hooks do nothing in this class.
     */
    public void onAdViewAttached(Context context, AdModuleInfoBean bean) {
    }

    public void onAdShown(Context context, AdModuleInfoBean bean) {
    }

    public void onAdClicked(Context context, AdModuleInfoBean bean) {
    }

    /**
     * A click on the whole screen counts as a click on the ad.
     */
    public void handleGlobalClick(AdModuleInfoBean bean, View adView) {
        // adView must not be null.
        adView.performClick();
    }
}
