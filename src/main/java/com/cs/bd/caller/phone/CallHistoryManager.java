/*
 * Reads the system call log through the content resolver and, after a phone event, polls it on a
 * background handler thread until the newest entry belongs to the expected number and is newer
 * than a stored baseline. queryLatest schedules the first poll after a delay taken from the
 * control config. doQueryLatest re-schedules itself with that delay until it matches or runs out
 * of attempts, then calls back on the worker thread. queryMissed builds on this to classify the
 * matched entry and, for a missed call, returns the unread missed calls. latestRecord is the
 * shared baseline, seeded at construction and advanced on each match.
 */
package com.cs.bd.caller.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.CallLog;

import com.cs.bd.caller.cfg.CfgManager;
import com.cs.bd.caller.cfg.ctrl.CtrlBean;
import com.cs.bd.caller.utils.CommonUtils;
import com.cs.bd.caller.utils.DataUtil;
import com.cs.bd.commerce.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 来去电通话记录工具类
 */
public class CallHistoryManager {

    // 单例
    private static volatile CallHistoryManager instance = null;

    /**
     * Double-checked locking on the volatile field creates one instance per process. The Context
     * given on later calls is ignored, and only the first caller's application context is kept.
     */
    public static CallHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallHistoryManager.class) {
                if (instance == null) {
                    instance = new CallHistoryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fallback poll interval of 500 ms, used whenever the control config gives no positive split
     * time.
     */
    private static final long queryDelay = TimeUnit.MILLISECONDS.toMillis(500);

    private Context context;
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    /**
     * Baseline for "newer": a matching entry must have a larger log id than this. It is replaced
     * each time doQueryLatest finds a match.
     */
    private CallLogEntry latestRecord;  // 最新的一条通话记录

    private CallHistoryManager(Context context) {
        this.context = context.getApplicationContext();
        // Runs synchronously on the calling thread, before the worker thread exists, so the first
        // queryLatest already has a baseline. If it ends up null, any entry for the number counts
        // as new.
        this.latestRecord = DataUtil.getFirst(queryRecentCalls(this.context, 1));
        this.workerThread = new HandlerThread("Caller:PhoneManager", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        LogUtils.d("HistoryManager", "HistoryManager-> 初始化结束，当前最新通话记录：" + latestRecord);
    }

    private long getQueryDelay() {
        long delay = -1;
        // Read again on every poll, so a config change also affects retries that are already
        // queued.
        CtrlBean ctrlBean = CfgManager.getInstance().getCtrlCfg(context).getCtrlBean();
        if (ctrlBean != null) {
            delay = ctrlBean.getRequestSplitTime();
        }
        // A zero or negative split time, or a missing CtrlBean, falls back to 500 ms.
        if (delay <= 0) {
            delay = queryDelay;
        }
        LogUtils.d("HistoryManager", "getQueryDelay-> 查询延迟：" + delay);
        return delay;
    }

    /**
     * 延迟查询最新的通话记录
     */
    public void queryLatest(final String number, final int maxAttempts, final LatestRecordCallback callback) {
        // latestRecord is read when the delayed task runs on the worker thread, not when
        // queryLatest is called. A match made by another poll in between therefore moves this
        // call's baseline forward.
        workerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQueryLatest(number, latestRecord, 0, maxAttempts, callback);
            }
        }, getQueryDelay());
    }

    /**
     * 执行查询最新的一条通话记录
     * 查询最新的一条通话记录，与之前的比对。如有更新则返回，如无更新且未超过最大次数则延迟重试
     *
     * @param number       电话号码
     * @param previous     上一次通话记录
     * @param attempt      查询次数
     * @param maxAttempts  最大查询次数
     * @param callback     查询结果回调
     */
    private void doQueryLatest(final String number, final CallLogEntry previous,
                               int attempt, final int maxAttempts, final LatestRecordCallback callback) {
        // Only the single newest row is fetched, so a match needs this number's call to be the
        // very latest entry in the log.
        CallLogEntry latest = DataUtil.getFirst(queryRecentCalls(context, 1));
        // A match needs the same number and either no baseline or a strictly larger log id. An
        // older entry for the same number is rejected, so the poll keeps waiting for the new row.
        if (latest != null && latest.getNumber().equals(number)
                && (previous == null || latest.getLogId() > previous.getLogId())) {
            // 最新的记录
            latestRecord = latest;
            LogUtils.d("HistoryManager", "doQueryLatest-> 查询成功，最新记录：" + latest);
            callback.onCall(latest);
        } else {
            LogUtils.d("HistoryManager", "doQueryLatest-> 电话：" + number + "，最新的记录为"
                    + latest + " 上次成功查询结果为" + previous
                    + "，不匹配，次数标记 " + (attempt + 1) + "/" + maxAttempts);
            final int nextAttempt = attempt + 1;
            // attempt starts at 0. With maxAttempts 3, the log is read at attempts 0, 1, 2 and 3
            // (four reads) before giving up, and the last log line shows 4/3.
            if (attempt < maxAttempts) {
                workerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // previous is passed on unchanged, so every retry compares against the
                        // baseline taken at the first poll.
                        doQueryLatest(number, previous, nextAttempt, maxAttempts, callback);
                    }
                }, getQueryDelay());
            } else {
                // 查询次数超过上限，放弃展示
                LogUtils.d("HistoryManager", "doQueryLatest-> " + number + "查询次数超过上限，放弃展示");
                // A null entry tells the callback that no new matching record appeared.
                callback.onCall(null);
            }
        }
    }

    /**
     * 查询未接来电记录
     */
    public void queryMissed(String number, int maxAttempts, final QueryResultCallback callback) {
        // Result codes passed to the callback are: 0 for success with the list, 1 for no new
        // entry, 2 for incoming, 3 for outgoing, 4 for rejected or blocked, and 5 for any other
        // entry not reported as missed. The checks run in that order, and the callback runs on the
        // worker thread.
        queryLatest(number, maxAttempts, new LatestRecordCallback() {
            @Override
            public void onCall(CallLogEntry latest) {
                if (latest == null) {
                    LogUtils.d("HistoryManager", "queryMissed->onCall-> 未查询到最新记录");
                    callback.onResult(1, null);
                    return;
                }

                if (latest.getType() == CallLog.Calls.INCOMING_TYPE) {
                    LogUtils.d("HistoryManager", "queryMissed->onCall-> 最新记录为来电，不匹配");
                    callback.onResult(2, null);
                    return;
                }

                if (latest.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    LogUtils.d("HistoryManager", "queryMissed->onCall-> 最新记录为去电，不匹配");
                    callback.onResult(3, null);
                    return;
                }

                if (latest.getType() == CallLog.Calls.REJECTED_TYPE || latest.getType() == CallLog.Calls.BLOCKED_TYPE) {
                    // 拒接或者是系统拦截
                    LogUtils.d("HistoryManager", "queryMissed->onCall-> 最新记录为拒接，不匹配");
                    callback.onResult(4, null);
                    return;
                }

                if (!latest.isMissed()) {
                    LogUtils.d("HistoryManager", "queryMissed->onCall-> 最新记录非未接来电，不匹配");
                    callback.onResult(5, null);
                    return;
                }

                LogUtils.d("HistoryManager", "queryMissed->onCall-> 匹配成功");
                // 通话未接记录，返回结果数据
                List<CallLogEntry> entries = getUnreadMissedCalls(context);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                }
                // Removing and then adding leaves the matched entry once, at the end, provided
                // CallLogEntry equality identifies the same row. The other entries stay newest
                // first.
                entries.remove(latest);
                entries.add(latest);
                callback.onResult(0, entries);
            }
        });
    }

    /**
     * 获取未读的未接电话记录
     */
    private List<CallLogEntry> getUnreadMissedCalls(Context context) {
        String selection;
        String[] selectionArgs;
        // From ICE_CREAM_SANDWICH on, a row matches when its type is missed and it is either
        // flagged new (new > 0) or has is_read equal to 0. Older systems check only the new flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //未读
            selection = String.format("%s = ? and (%s > ? or %s = ?)",
                    CallLog.Calls.TYPE, CallLog.Calls.NEW, CallLog.Calls.IS_READ);
            selectionArgs = new String[ 3 ];
            selectionArgs[ 0 ] = String.valueOf(CallLog.Calls.MISSED_TYPE);
            selectionArgs[ 1 ] = String.valueOf(0);
            selectionArgs[ 2 ] = String.valueOf(0);
        } else {
            selection = String.format("%s = ? and %s > ?",
                    CallLog.Calls.TYPE, CallLog.Calls.NEW);
            selectionArgs = new String[ 2 ];
            selectionArgs[ 0 ] = String.valueOf(CallLog.Calls.MISSED_TYPE);
            selectionArgs[ 1 ] = String.valueOf(0);
        }
        // top 0 means no limit, so every unread missed call is returned.
        return queryCallLog(context, selection, selectionArgs, 0);
    }

    /**
     * 查询最近的一段通话记录
     */
    private List<CallLogEntry> queryRecentCalls(Context context, int top) {
        return queryCallLog(context, null, null, top);
    }

    /**
     * 查询通话记录
     */
    @SuppressLint("MissingPermission")
    private List<CallLogEntry> queryCallLog(Context context, String selection, String[] selectionArgs, int top) {
        // Returns entries newest first by _ID. It returns null, not an empty list, when the cursor
        // is null or empty or the query throws, and the exception is logged and swallowed. A top
        // of 0 or less means no limit.
        Cursor cursor = null;
        List<CallLogEntry> entries = null;

        try {
            // The limit goes in the URI: providers with strict grammar refuse LIMIT in the sort order.
            cursor = context.getContentResolver().query(top > 0 ? CallLog.Calls.CONTENT_URI.buildUpon()
                            .appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, String.valueOf(top)).build()
                            : CallLog.Calls.CONTENT_URI, null,
                    selection, selectionArgs,
                    CallLog.Calls._ID + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                entries = new ArrayList<>();

                // 复用同一个对象读取每一行，加入列表的是其副本
                CallLogEntry builder = new CallLogEntry();
                int idPosition = -1, numberPosition = -1, durationPosition = -1,
                        datePosition = -1, typePosition = -1, newPosition = -1, 
                        isReadPosition = -1;
                while (cursor.moveToNext()) {

                    // Column indexes are looked up once, on the first row, since every row of the
                    // cursor shares the same columns.
                    if (idPosition == -1) {
                        idPosition = cursor.getColumnIndex(CallLog.Calls._ID);
                        numberPosition = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                        durationPosition = cursor.getColumnIndex(CallLog.Calls.DURATION);
                        datePosition = cursor.getColumnIndex(CallLog.Calls.DATE);
                        typePosition = cursor.getColumnIndex(CallLog.Calls.TYPE);
                        newPosition = cursor.getColumnIndex(CallLog.Calls.NEW);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            isReadPosition =  cursor.getColumnIndex(CallLog.Calls.IS_READ);
                        }
                    }

                    builder.setLogId(cursor.getLong(idPosition));
                    builder.setNumber(cursor.getString(numberPosition));
                    builder.setDuration(cursor.getLong(durationPosition));
                    builder.setDate(cursor.getLong(datePosition));
                    builder.setType(cursor.getInt(typePosition));
                    builder.setNew(cursor.getInt(newPosition) > 0);
                    // isReadPosition stays -1 below ICE_CREAM_SANDWICH, so the read flag is never
                    // set there.
                    if(isReadPosition != -1) {
                        builder.setRead(cursor.getInt(isReadPosition) > 0);
                    }
                    entries.add(builder.copy());
                }
            }
        } catch (Throwable throwable) {
            LogUtils.d("HistoryManager", "query-> ", throwable);
        } finally {
            // The cursor is closed on both the success and the exception path.
            CommonUtils.close(cursor);
        }
        return entries;
    }

    /**
     * Receives the matched entry, or null after the attempts run out.
     */
    public interface LatestRecordCallback {
        void onCall(CallLogEntry latest);
    }

    public interface QueryResultCallback {

        void onResult(int result, List<CallLogEntry> entries);
    }
}
