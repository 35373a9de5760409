/*
 * Stores the user's own tags for numbers in a user.db file on external storage, through a
 * singleton built from the first Context given. Two schema steps are listed: the first creates the
 * V1 table, and the second creates the V2 table and copies the V1 rows into it. All reads and
 * writes use UserTagV2, keyed by national number with the E164 form as a second match. Errors
 * during reads and writes are caught and do not reach the caller.
 */
package com.cs.bd.caller.phone.identfy.db;

import a.a.a.Database;
import a.a.a.DatabaseException;
import a.a.a.Session;
import a.a.a.Where;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.caller.phone.CallerCategory;
import com.cs.bd.caller.phone.identfy.NumberInfo;
import com.cs.bd.caller.utils.Base64Util;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.caller.utils.DataUtil;
import com.cs.bd.commerce.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 *
 * 未知来电人工标记数据库
 */
public class UserTagDb extends Database {
    private static final List<Class<? extends Database.Step>> schemaCreators = new ArrayList<>();

    static {
        // Order matters here: UserTagMigration reads UserTagV1 rows, so the earlier step must have
        // created that table.
        schemaCreators.add(CreateUserTagV1Table.class);
        schemaCreators.add(UserTagMigration.class);
    }

    private static volatile UserTagDb instance = null;

    /**
     * The Context is used only on the first call, to choose the folder; later calls return the
     * existing instance and ignore it.
     */
    public static UserTagDb getInstance(Context context) {
        if (instance == null) {
            synchronized (UserTagDb.class) {
                if (instance == null) {
                    instance = new UserTagDb(getDatabaseDir(context));
                }
            }
        }
        return instance;
    }

    private static File getDatabaseDir(Context context) {
        // Keep using the legacy folder when user.db already exists there
        File srcDir = new File(CommonUtils.getExternalStorageDir(context)
                + File.separator + "Android" + File.separator + "data" + File.separator
                + Base64Util.decode("Y29tLmpiLmNvbW1lcmNlLmNhbGxlci5zZGs=")
                + File.separator + "user.db");
        // isFile is false both when nothing exists there and when a directory has that name, so
        // only an actual file selects the legacy folder, whose name is stored Base64-encoded and
        // decoded at run time.
        if (srcDir.isFile()) {
            return srcDir.getParentFile();
        }

        // 访问的目录为：/Android/data/com.cs.bd.caller.sdk/
        final File dstDir = new File(CommonUtils.getExternalStorageDir(context)
                + File.separator + "Android" + File.separator + "data" + File.separator
                + "com.cs.bd.caller.sdk" + File.separator);
        // Also creates missing parent folders; the path is returned whether or not anything had to
        // be created.
        dstDir.mkdirs();
        return dstDir;
    }

    private UserTagDb(File folder) {
        super(folder, "user.db", schemaCreators);
    }

    public UserTagV2 findUserTag(NumberInfo numberInfo) {
        return findUserTag(numberInfo.getNationalNumber(), numberInfo.getE164Number());
    }

    /**
     * Matches phone equal to the national number or, when an E164 string exists, formatted_phone
     * equal to it. Returns the first match, or null when nothing matches or an error occurs.
     */
    public UserTagV2 findUserTag(String phone, String formattedPhone) {
        UserTagV2 tag = null;
        try {
            Where sqlBuilder = getSession().where(UserTagV2.class);
            sqlBuilder.and(UserTagV2.COLUMN_PHONE, "=", phone);
            if (!TextUtils.isEmpty(formattedPhone)) {
                sqlBuilder.or(UserTagV2.COLUMN_FORMATTED_PHONE, "=", formattedPhone);
            }
            tag = (UserTagV2) sqlBuilder.findFirst();
        } catch (Throwable e) {
            LogUtils.d("UserDb", "findUserTag-> " + phone, e);
        }
        return tag;
    }

    /**
     * 添加修改关系
     */
    public void putPhoneTag(NumberInfo numberInfo, CallerCategory category) {
        // Custom needs a name, so it must be written through putCustomTag; passing it here throws.
        if (category == CallerCategory.Custom) {
            throw new IllegalArgumentException();
        }
        UserTagV2 item = new UserTagV2();
        item.setPhone(numberInfo.getNationalNumber());
        item.setFormattedPhone(numberInfo.getE164Number());
        // Saves both the ordinal and the code. UserTagV2.getPhoneTag reads the code first, so the
        // ordinal matters only for rows whose cloud_tag is -1.
        item.setTag(category.ordinal());
        item.setCloudTag(category.getCode());
        item.setTime(System.currentTimeMillis());
        try {
            getSession().insertOrReplace(item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加修改人工标记类别以及备注名称
     */
    public void putCustomTag(NumberInfo numberInfo, String name) {
        // A null or empty name throws before anything is written. Rows are replaced by national
        // number, so a custom tag overwrites an earlier category tag for the same number, and a
        // later putPhoneTag drops the custom name.
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException();
        }
        UserTagV2 item = new UserTagV2();
        item.setPhone(numberInfo.getNationalNumber());
        item.setFormattedPhone(numberInfo.getE164Number());
        item.setTag(CallerCategory.Custom.ordinal());
        item.setCloudTag(CallerCategory.Custom.getCode());
        item.setCustomTag(name);
        item.setTime(System.currentTimeMillis());
        try {
            getSession().insertOrReplace(item);
        } catch (Throwable e) {
            LogUtils.d("UserDb", "putUserTag-> ", e);
        }
    }

    /**
     * 创建数据表
     */
    public static class CreateUserTagV1Table implements Database.Step {
        public CreateUserTagV1Table() {
        }

        @Override
        public void apply(Session schema) throws DatabaseException {
            schema.createTable(UserTagV1.class);
            schema.execSQL(UserTagV1.INDEX_FORMAT_PHONE);
        }
    }


    /**
     * 升级拷贝数据需求
     */
    public static class UserTagMigration implements Database.Step {
        public UserTagMigration() {
        }

        @Override
        public void apply(Session schema) throws DatabaseException {
            schema.createTable(UserTagV2.class);
            schema.execSQL(UserTagV2.INDEX_FORMAT_PHONE);
            // Each V1 row becomes a V2 row with the same fields. cloud_tag is filled with the code
            // of the category that the V1 ordinal points to, and setCloudTag is skipped when that
            // ordinal is out of range.
            List<UserTagV1> list = schema.queryAll(UserTagV1.class);
            int size = DataUtil.getSize(list);
            // When the size is zero, nothing is inserted.
            if (size > 0) {
                List<UserTagV2> v2List = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    UserTagV1 item = list.get(i);
                    UserTagV2 newItem = new UserTagV2();
                    v2List.add(newItem);
                    newItem.setPhone(item.getPhone());
                    newItem.setFormattedPhone(item.getFormattedPhone());
                    newItem.setTag(item.getTag());
                    newItem.setCustomTag(item.getCustomTag());
                    newItem.setTime(item.getTime());
                    CallerCategory category = item.getPhoneTag();
                    if (category != null) {
                        newItem.setCloudTag(category.getCode());
                    }
                }
                // Writes all copies in one call with replace semantics, so a phone already present
                // in V2 is overwritten by its V1 copy.
                schema.insertOrReplaceAll(v2List);
            }
        }
    }
}
