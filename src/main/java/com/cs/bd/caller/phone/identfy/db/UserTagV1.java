/*
 * Maps a row of the first user tag table, user_tag_v1. A row holds the national number as key, an
 * indexed E164 column, a CallerCategory ordinal, an optional custom name and a write time.
 * UserTagMigration reads these rows to build UserTagV2 rows.
 */
package com.cs.bd.caller.phone.identfy.db;

import a.a.a.a.Column;
import a.a.a.a.Table;

import com.cs.bd.caller.phone.CallerCategory;

/**
 * 用户备注名字表v1
 */
@Table(name = UserTagV1.TABLE)
public class UserTagV1 {
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_FORMATTED_PHONE = "formatted_phone";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_CUSTOM_TAG = "custom_tag";
    public static final String COLUMN_TIME = "time";


    @Column(name = COLUMN_PHONE, primaryKey = true)
    private String mPhone;

    @Column(name = COLUMN_FORMATTED_PHONE)
    private String mFormattedPhone;

    /**
     * Holds a CallerCategory ordinal. The column defaults to -1 when no value is supplied, and
     * getPhoneTag maps -1 to null.
     */
    @Column(name = COLUMN_TAG, definition = "DEFAULT -1")
    private int mTag;

    @Column(name = COLUMN_CUSTOM_TAG)
    private String mCustomTag;

    @Column(name = COLUMN_TIME)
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

    public boolean isCustomTag() {
        return mTag == CallerCategory.Custom.ordinal();
    }

    /**
     * Any value outside 0 to values().length - 1, such as -1, gives null instead of an index
     * exception. A valid value returns the constant at that position, so the stored meaning
     * depends on the enum's declaration order.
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
    public static final int VER = 1;
    /**
     * Index on formatted_phone, created by CreateUserTagV1Table; IF NOT EXISTS lets the statement
     * run again without error.
     */
    public static final String INDEX_FORMAT_PHONE = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s);",
            "user_tag_formatted_phone_v1", TABLE, COLUMN_FORMATTED_PHONE);
}
