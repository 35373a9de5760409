package com.cs.bd.caller.activity.reminder.ad.view;

/**
 * How a strategy wants a native ad laid out: with its photo, or in a fixed-size card.
 */
public enum NativeAdWrapperStyle {
    /**
     * ordinal() follows this order, so inserting a value shifts the values after it.
     */
    PHOTO,
    FIXED
}
