/*
 * Maps one cached cloud tag row in cloud_tag_v1. A row holds the national number as primary key,
 * the E164 form, a tag code, a count and a write time in milliseconds. Setters return the row so
 * calls can be chained.
 */
package com.cs.bd.caller.phone.identfy.db;

import a.a.a.a.Column;
import a.a.a.a.Table;

@Table(name = CloudTagV1.TABLE)
public class CloudTagV1 {
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_FORMATTED_PHONE = "formatted_phone";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_COUNT = "_count";
    public static final String COLUMN_TIME = "time";
    public static final String TABLE = "cloud_tag_v1";
    // Ver 1
    public static final int VER = 1;

    /**
     * SQL that CreateCloudTagTable runs to index formatted_phone, the column queried in the OR
     * branch of findCloudTag. IF NOT EXISTS lets it run again without error.
     */
    public static final String INDEX_FORMATTED_PHONE = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s);",
            "cloud_tag_formatted_phone_v1", TABLE, COLUMN_FORMATTED_PHONE);

    /**
     * Primary key, so insertOrReplace in CloudTagDb replaces rows by national number.
     */
    @Column(name = COLUMN_PHONE, primaryKey = true)
    private String mPhone;

    @Column(name = COLUMN_FORMATTED_PHONE)
    private String mFormattedPhone;

    @Column(name = COLUMN_TAG)
    private int mTag;

    @Column(name = COLUMN_COUNT)
    private int mCount;

    /**
     * Filled from System.currentTimeMillis when putCloudTag writes the row.
     */
    @Column(name = COLUMN_TIME)
    private long mTime;

    public String getPhone() {
        return mPhone;
    }

    public CloudTagV1 setPhone(String phone) {
        this.mPhone = phone;
        return this;
    }

    public String getFormattedPhone() {
        return mFormattedPhone;
    }

    public CloudTagV1 setFormattedPhone(String formattedPhone) {
        this.mFormattedPhone = formattedPhone;
        return this;
    }

    public int getTag() {
        return mTag;
    }

    public CloudTagV1 setTag(int tag) {
        this.mTag = tag;
        return this;
    }

    public int getCount() {
        return mCount;
    }

    public CloudTagV1 setCount(int count) {
        this.mCount = count;
        return this;
    }

    public long getTime() {
        return mTime;
    }

    public CloudTagV1 setTime(long time) {
        this.mTime = time;
        return this;
    }
}
