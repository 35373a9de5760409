/*
 * Enumerates the categories a caller can be labeled with, each carrying three icon resources, a
 * numeric code and a label string resource. The no-argument constructor, used only by Contact,
 * sets all of these to -1, and each getter turns -1 into null instead of looking up a resource.
 * fromCode maps a stored code back to a category, and getGradient picks a two-color background by
 * group.
 */
package com.cs.bd.caller.phone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dalvodex.resources.R;

/**
 * 电话类型/tag
 */
public enum CallerCategory {

    Spam(R.drawable.caller_tag_spam, R.drawable.caller_tag_spam1, R.drawable.caller_tag_spam2, 1, R.string.caller_tag_spam),
    Fraud(R.drawable.caller_tag_fraud, R.drawable.caller_tag_fraud1, R.drawable.caller_tag_fraud2, 2, R.string.caller_tag_fraud),
    Insurance(R.drawable.caller_tag_insurance, R.drawable.caller_tag_insurance1, R.drawable.caller_tag_insurance2, 3, R.string.caller_tag_insurance),
    Finance(R.drawable.caller_tag_finance, R.drawable.caller_tag_finance1, R.drawable.caller_tag_finance2, 4, R.string.caller_tag_finance),
    HouseAgent(R.drawable.caller_tag_house_agent, R.drawable.caller_tag_house_agent1, R.drawable.caller_tag_house_agent2, 5, R.string.caller_tag_house_agent),
    Maintenance(R.drawable.caller_tag_maintenance, R.drawable.caller_tag_maintenance1, R.drawable.caller_tag_maintenance2, 6, R.string.caller_tag_maintenance),
    Takeout(R.drawable.caller_tag_takeout, R.drawable.caller_tag_takeout1, R.drawable.caller_tag_takeout2, 7, R.string.caller_tag_takeout),
    Express(R.drawable.caller_tag_express, R.drawable.caller_tag_express1, R.drawable.caller_tag_express2, 8, R.string.caller_tag_express),
    /**
     * Every field of Contact is -1, so its icon and label getters return null. PhoneStateManager
     * assigns it when the number has contacts.
     */
    Contact,
    Custom(R.drawable.caller_default_contact, R.drawable.caller_custom, R.drawable.caller_tag_friends2, 9, R.string.caller_tag_custom),
    /**
     * The primary and secondary icons are the same resource here, and code -1 is shared with
     * Contact.
     */
    Unknown(R.drawable.caller_tag_stranger, R.drawable.caller_tag_stranger, R.drawable.caller_tag_stranger2, -1, R.string.caller_tag_unknown);


    private final int primaryIconRes;
    private final int secondaryIconRes;
    private final int tertiaryIconRes;
    /**
     * Codes 1 to 9 identify the tagged categories, and -1 is used by both Contact and Unknown.
     * Used only by getCode and fromCode.
     */
    private final int code;
    private final int labelRes;

    CallerCategory(int primaryIconRes, int secondaryIconRes, int tertiaryIconRes, int code, int labelRes) {
        this.primaryIconRes = primaryIconRes;
        this.secondaryIconRes = secondaryIconRes;
        this.tertiaryIconRes = tertiaryIconRes;
        this.code = code;
        this.labelRes = labelRes;
    }

    CallerCategory() {
        this.primaryIconRes = -1;
        this.secondaryIconRes = -1;
        this.tertiaryIconRes = -1;
        this.code = -1;
        this.labelRes = -1;
    }

    /**
     * 获取主要图标
     */
    public Drawable getPrimaryIcon(Context context) {
        // -1 marks a missing resource. Any other value is loaded through Resources.getDrawable on
        // each call, with nothing cached.
        return primaryIconRes != -1 ? context.getResources().getDrawable(primaryIconRes) : null;
    }

    /**
     * 获取第二种图标
     */
    public Drawable getSecondaryIcon(Context context) {
        return secondaryIconRes != -1 ? context.getResources().getDrawable(secondaryIconRes) : null;
    }

    /**
     * 获取第三种图标
     */
    public Drawable getTertiaryIcon(Context context) {
        return tertiaryIconRes != -1 ? context.getResources().getDrawable(tertiaryIconRes) : null;
    }

    /**
     * 获取标签的名称
     */
    public String getLabel(Context context) {
        // Returns null for Contact, since its label resource is -1.
        return labelRes != -1 ? context.getResources().getString(labelRes) : null;
    }

    public int getCode() {
        return code;
    }

    public GradientDrawable getGradient() {
        String[] colors;
        // Categories share colors by group. Contact is not listed, so it reaches the default pair.
        switch (this) {
            case Spam:
            case Fraud: {
                colors = new String[]{"#e8664c", "#e9a66b"};
                break;
            }
            case Insurance:
            case Finance:
            case HouseAgent:{
                colors = new String[]{"#ec882f", "#f4e864"};
                break;
            }
            case Express:
            case Maintenance:
            case Takeout:
            case Custom:
            case Unknown: {
                colors = new String[]{"#4751d5", "#646ff4"};
                break;
            }
            default: {
                colors = new String[]{"#03b660", "#1de190"};
                break;
            }
        }

        // BOTTOM_TOP puts the first color at the bottom and blends to the second at the top. A new
        // drawable is built on every call, so callers may change it without affecting others.
        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});
    }

    public static CallerCategory fromCode(int code) {
        // Scans in declaration order and returns the first match. Contact and Unknown both carry
        // -1, and Contact is declared first, so fromCode(-1) yields Contact. A code that no
        // constant has, such as 0, returns null.
        for (CallerCategory callType : values()) {
            if (callType.code == code) {
                return callType;
            }
        }
        return null;
    }
}
