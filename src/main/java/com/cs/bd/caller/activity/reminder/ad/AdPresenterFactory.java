package com.cs.bd.caller.activity.reminder.ad;

import android.view.View;

/**
 * Picks the presenter for an ad object's class; null when no presenter can show it.
 */
public class AdPresenterFactory {

    public static AdPresenter createPresenter(Class<?> adClass) {
        // A non-null presenter means objects of this class are Views, which is what createAdView
        // returns.
        return View.class.isAssignableFrom(adClass) ? new AdPresenter() : null;
    }
}
