/*
 * Holds one call-log record with chainable setters, equality by log id alone, and a Gson JSON form
 * that uses the serialized names; isMissed combines the call type with the new and read flags.
 */
package com.cs.bd.caller.phone;

import android.provider.CallLog;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 通话记录实体
 */
public class CallLogEntry implements Cloneable {

    @SerializedName(value = "logID")
    private long logId;
    @SerializedName(value = "number")
    private String number;
    @SerializedName(value = "duration")
    private long duration;
    @SerializedName(value = "date")
    private long date;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "isNew")
    private boolean isNew;
    @SerializedName(value = "isRead")
    private int isRead = -1; // 1 为已读，0 为未读，-1 为没赋值
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the clone is a shallow field-by-field copy made by Object.clone.
        return this.copy();
    }
    
    public long getLogId() {
        return logId;
    }
    
    public CallLogEntry setLogId(long logId) {
        this.logId = logId;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public CallLogEntry setNumber(String number) {
        this.number = number;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public CallLogEntry setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDate() {
        return date;
    }

    public CallLogEntry setDate(long date) {
        this.date = date;
        return this;
    }

    public int getType() {
        return type;
    }

    public CallLogEntry setType(int type) {
        this.type = type;
        return this;
    }

    public CallLogEntry setNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }
    
    /**
     * Only this setter replaces the unset marker -1.
     */
    public CallLogEntry setRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
        return this;
    }
    
    public boolean isMissed() {
        // A missed call counts only while it is still new or is explicitly unread; an entry whose
        // read flag was never set (-1) and that isn't new is not reported as missed.
        return type == CallLog.Calls.MISSED_TYPE && (isNew || isRead == 0);
    }
    
    public CallLogEntry copy() {
        CallLogEntry clone = null;
        try {
            // The class implements Cloneable, so this call does not throw and the null fallback is
            // not reached.
            clone = (CallLogEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
    
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallLogEntry entry = (CallLogEntry) o;

        // Only logId is compared, so entries that share an id are equal even if their number, date
        // or flags differ.
        return logId == entry.logId;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of logId into the low ones, the same formula Long uses, which
        // keeps the hash consistent with equals.
        return (int) (logId ^ (logId >>> 32));
    }
}
