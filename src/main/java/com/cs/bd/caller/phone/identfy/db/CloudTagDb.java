/*
 * Stores cloud-sourced tags for numbers in the identify.db database, reached through a lazily
 * created singleton. Lookups and writes both take the national number and the E164 form from a
 * NumberInfo. Any database error is logged and swallowed, so callers see null or a write that did
 * not happen.
 */
package com.cs.bd.caller.phone.identfy.db;

import a.a.a.Database;
import a.a.a.DatabaseException;
import a.a.a.Session;
import a.a.a.Where;

import android.text.TextUtils;

import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.commerce.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudTagDb extends Database {
    private static final List<Class<? extends Database.Step>> schemaCreators = new ArrayList<>();

    static {
        schemaCreators.add(CreateCloudTagTable.class);
    }

    /**
     * Marked volatile to work with the double-checked lock in getInstance, so only one instance is
     * built and other threads see it fully constructed.
     */
    private static volatile CloudTagDb instance = null;

    public static CloudTagDb getInstance() {
        if (instance == null) {
            synchronized (CloudTagDb.class) {
                if (instance == null) {
                    instance = new CloudTagDb();
                }
            }
        }
        return instance;
    }

    private CloudTagDb() {
        super("identify.db", schemaCreators);
    }

    public CloudTagV1 findCloudTag(NumberInfo numberInfo) {
        return findCloudTag(numberInfo.getNationalNumber(), numberInfo.getE164Number());
    }

    /**
     * Matches rows whose phone equals the national number, or whose formatted phone equals the
     * E164 string when one is given. findFirst yields the first match, and null comes back both
     * when nothing matches and when anything throws.
     */
    public CloudTagV1 findCloudTag(String phone, String formattedPhone) {
        CloudTagV1 tag = null;
        try {
            Where sqlBuilder = getSession().where(CloudTagV1.class);
            sqlBuilder.and(CloudTagV1.COLUMN_PHONE, "=", phone);
            if (!TextUtils.isEmpty(formattedPhone)) {
                sqlBuilder.or(CloudTagV1.COLUMN_FORMATTED_PHONE, "=", formattedPhone);
            }
            tag = (CloudTagV1) sqlBuilder.findFirst();
        } catch (Throwable e) {
            LogUtils.d("IdentifyDb", "findCloudTag-> " + phone, e);
        }
        return tag;
    }

    /**
     * Writes with insertOrReplace on a table keyed by phone, so a later put for the same national
     * number overwrites the tag, count and time.
     */
    public void putCloudTag(NumberInfo numberInfo, int cloudTag, int count) {
        CloudTagV1 item = new CloudTagV1();
        item.setPhone(numberInfo.getNationalNumber());
        item.setFormattedPhone(numberInfo.getE164Number());
        item.setTag(cloudTag);
        item.setCount(count);
        item.setTime(System.currentTimeMillis());
        try {
            getSession().insertOrReplace(item);
        } catch (Throwable e) {
            LogUtils.d("IdentifyDb", "putCloudTag-> ", e);
        }
    }

    /**
     * 升级
     */
    public static class CreateCloudTagTable implements Database.Step {
        public CreateCloudTagTable() {
        }

        @Override
        public void apply(Session schema) throws DatabaseException {
            // The table is created before the index statement runs, because that statement refers
            // to it.
            schema.createTable(CloudTagV1.class);
            schema.execSQL(CloudTagV1.INDEX_FORMATTED_PHONE);
        }
    }
}
