/*
 * Turns a StatisticParams into one "||"-separated record for data type 101. The record is built
 * and uploaded on a background executor thread, so callers return at once. Events without an
 * operation code are dropped before any work is queued.
 */
package com.cs.bd.statistic;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

public class LockerStatistic extends AbstractStatistic {


     /**
      * 动态锁屏入口数据统计封装 101
      */
     protected static void uploadLockerEvent(final StatisticParams params) {

          // A null or empty operation code ends the call here, and nothing is uploaded.
          if (TextUtils.isEmpty(params.operationCode)) {
               return;
          }

          // Copied into a final local so the Runnable can read it; params is itself final and is
          // read on the worker thread.
          final boolean withTimestamp = params.withTimestamp;
          CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                    // 将子线程的优先级设置到后台，减少CPU抢占
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // Field order is fixed and empty fields print as "null", e.g. feature 904, op
                    // "tool_lock_break", remark "1" and no other setters gives
                    // "904||null||tool_lock_break||1||null||null||null||null||null||1", with "T||"
                    // in front when a timestamp is requested.
                    StringBuffer sb = new StringBuffer();
                    if (withTimestamp) {
                         sb.append(System.currentTimeMillis()).append("||");
                    }

                    sb.append(params.featureId).append("||")
                            .append(params.objectId).append("||")
                            .append(params.operationCode).append("||")
                            .append(params.statisticType).append("||")
                            .append(params.entry).append("||")
                            .append(params.tabCategory).append("||")
                            .append(params.position).append("||")
                            .append(params.relatedObject).append("||")
                            .append(params.adId).append("||")
                            .append(params.remark);
                    // Passes no extra, so the record goes through the plain upload form of
                    // uploadStatistic.
                    uploadStatistic(params.context, 101, params.featureId, sb);

                    LogUtils.d("LockerHelperStatistic101", "uploadStatisticData(" +
                            " /功能点ID : " + params.featureId +
                            "   /统计对象(mapId) : " + params.objectId +
                            "   /操作代码 : " + params.operationCode +
                            "   /操作结果 : " + params.statisticType +
                            "   /入口 : " + params.entry +
                            "   /Tab分类 : " + params.tabCategory +
                            "   /位置 : " + params.position +
                            "   /关联对象 : " + params.relatedObject +
                            "   /广告ID : " + params.adId +
                            "   /备注 : " + params.remark + " )");
               }
          });
     }

}
