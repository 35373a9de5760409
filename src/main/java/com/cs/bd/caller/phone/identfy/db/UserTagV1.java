package com.cs.bd.caller.phone.identfy.db;

import a.a.a.a.a_2;
import a.a.a.a.b_2;

import com.cs.bd.caller.phone.CallerCategory;

/**
 * 用户备注名字表v1
 */
@b_2(a = UserTagV1.TABLE)
public class UserTagV1 {
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_FORMATTED_PHONE = "formatted_phone";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_CUSTOM_TAG = "custom_tag";
    public static final String COLUMN_TIME = "time";


    @a_2(a = COLUMN_PHONE, c = true)
    private String mPhone;

    @a_2(a = COLUMN_FORMATTED_PHONE)
    private String mFormattedPhone;

    /**
     * New rows default to -1, which getPhoneTag treats as no tag.
     */
    @a_2(a = COLUMN_TAG, b = "DEFAULT -1")
    private int mTag;

    @a_2(a = COLUMN_CUSTOM_TAG)
    private String mCustomTag;

    @a_2(a = COLUMN_TIME)
    private long mTime;

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getFormattedPhone() {
        return mFormattedPhone;
    }

    public void setFormattedPhone(String formattedPhone) {
        this.mFormattedPhone = formattedPhone;
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        this.mTag = tag;
    }

    /**
     * Rows in this table store the category ordinal, so reordering CallerCategory changes how
     * existing rows are read.
     */
    public boolean isCustomTag() {
        return mTag == CallerCategory.Custom.ordinal();
    }

    /**
     * Returns null for -1 or any ordinal outside the current enum, rather than throwing.
     */
    public CallerCategory getPhoneTag() {
        if (mTag >= 0 && mTag < CallerCategory.values().length) {
            return CallerCategory.values()[mTag];
        } else {
            return null;
        }
    }

    public String getCustomTag() {
        return mCustomTag;
    }

    public void setCustomTag(String customTag) {
        this.mCustomTag = customTag;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    // Table V1
    public static final String TABLE = "user_tag_v1";
    /**
     * Kept only so the migration can read old rows into user_tag_v2.
     */
    public static final int VER = 1;
    public static final String INDEX_FORMAT_PHONE = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s);",
            "user_tag_formatted_phone_v1", TABLE, COLUMN_FORMATTED_PHONE);
}
