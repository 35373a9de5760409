/*
 * Maps a row of user_tag_v2, the table UserTagDb reads and writes. A row holds the national number
 * as primary key, the E164 form, a category ordinal, a category code, an optional custom name and
 * a write time. getPhoneTag turns the two numeric columns into a CallerCategory and prefers the
 * code.
 */
package com.cs.bd.caller.phone.identfy.db;

import a.a.a.a.Column;
import a.a.a.a.Table;

import com.cs.bd.caller.phone.CallerCategory;

/**
 * 用户备注名字表v2
 */
@Table(name = UserTagV2.TABLE)
public class UserTagV2 {
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_FORMATTED_PHONE = "formatted_phone";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_CUSTOM_TAG = "custom_tag";
    public static final String COLUMN_CLOUD_TAG = "cloud_tag";
    public static final String COLUMN_TIME = "time";


    @Column(name = COLUMN_PHONE, primaryKey = true)
    private String mPhone;

    @Column(name = COLUMN_FORMATTED_PHONE)
    private String mFormattedPhone;

    @Column(name = COLUMN_TAG, definition = "DEFAULT -1")
    private int mTag; // category ordinal
    /**
     * A value of -1 means no code is stored, which sends getPhoneTag to the ordinal column
     * instead.
     */
    @Column(name = COLUMN_CLOUD_TAG, definition = "DEFAULT -1")
    private int mCloudTag; // category code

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

    public int getCloudTag() {
        return mCloudTag;
    }

    public UserTagV2 setCloudTag(int cloudTag) {
        mCloudTag = cloudTag;
        return this;
    }

    /**
     * Only the ordinal column decides this; the code column is not consulted.
     */
    public boolean isCustomTag() {
        return mTag == CallerCategory.Custom.ordinal();
    }

    public CallerCategory getPhoneTag() {
        // The code wins whenever it is not -1. Otherwise a valid ordinal is used, and anything
        // else gives null. For example, a row with cloud_tag -1 and tag 2 returns values()[2].
        if (mCloudTag != -1) {
            return CallerCategory.fromCode(mCloudTag);
        } else if (mTag >= 0 && mTag < CallerCategory.values().length) {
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

    // Table V2
    public static final String TABLE = "user_tag_v2";
    public static final int VER = 2;
    /**
     * Index on formatted_phone so the OR branch of findUserTag can use it; UserTagMigration
     * creates it.
     */
    public static final String INDEX_FORMAT_PHONE = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s);",
            "user_tag_formatted_phone_v2", TABLE, COLUMN_FORMATTED_PHONE);
}
