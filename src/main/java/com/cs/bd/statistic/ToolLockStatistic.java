/*
 * Reports three tool-lock events under feature id 904 through the locker statistics path. Each
 * reporter reads the current entry from LockHelper and fills a StatisticParams.Builder with fixed
 * remark "1". It sets the timestamp flag from shouldAddTimestamp on the unwrapped application
 * context and passes the result to uploadLockerEvent. getAppContext walks down ContextWrapper
 * layers to reach a component context before taking its application context.
 */
package com.cs.bd.statistic;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;

import com.cs.bd.lockhelper.LockHelper;

public class ToolLockStatistic extends LockerStatistic {

     /**
      * @param isLocker 位置：true 为 "1"，false 为 "2"
      * @param showFlag 作为 Tab 分类上报
      */
     public static void uploadCanShow(Context context, String objectId, boolean isLocker, int showFlag, String relatedObject) {
          // The entry is read once and used both as the record's entry field and for the timestamp
          // decision, so the two always agree.
          String entry = LockHelper.getInstance(context).getEntry();
          uploadLockerEvent(new StatisticParams.Builder(context, 904
                  , "tool_lock_can_show"
                  )
                  .setObjectId(objectId).setEntry(entry)
                  .setTabCategory(String.valueOf(showFlag)).setPosition(isLocker ? "1" : "2")
                  .setRelatedObject(relatedObject).setRemark("1").setWithTimestamp(StatisticParams.shouldAddTimestamp(getAppContext(context), entry)).build());
     }

     /**
      * Sets no tab category or position, so those fields appear as "null" in the record.
      */
     public static void uploadBreak(Context context, String objectId, String relatedObject) {
          String entry = LockHelper.getInstance(context).getEntry();
          uploadLockerEvent(new StatisticParams.Builder(context, 904
                  , "tool_lock_break"
                  )
                  .setObjectId(objectId).setEntry(entry)
                  .setRelatedObject(relatedObject).setRemark("1").setWithTimestamp(StatisticParams.shouldAddTimestamp(getAppContext(context), entry)).build());
     }

     /**
      * Position here is "1" or "0", while uploadCanShow uses "1" or "2" for the same flag.
      */
     public static void uploadRightShow(Context context, String objectId, String relatedObject, boolean isLocker) {
          String entry = LockHelper.getInstance(context).getEntry();
          uploadLockerEvent(new StatisticParams.Builder(context, 904
                  , "tool_right_show"
                  )
                  .setObjectId(objectId).setEntry(entry)
                  .setPosition(isLocker ? "1" : "0").setRelatedObject(relatedObject).setRemark("1").setWithTimestamp(StatisticParams.shouldAddTimestamp(getAppContext(context), entry)).build());

     }

     /**
      * 沿 ContextWrapper 向内查找 Activity/Service/Application，再取其 ApplicationContext
      */
     public static Context getAppContext(Context cxt) {
          // Unwraps one layer per pass until it reaches an Activity, Service, Application or
          // non-wrapper, e.g. a theme wrapper around an Activity stops after one step at that
          // Activity.
          Context context = cxt;
          while ((!(context instanceof Activity))
                  && (!(context instanceof Service))
                  && (!(context instanceof Application))
                  && (context instanceof ContextWrapper)) {
               Context baseContext = ((ContextWrapper)context).getBaseContext();
               // A wrapper with no base context stops the walk, and the application context is
               // then taken from that wrapper itself.
               if (baseContext == null) {
                    break;
               }
               context = baseContext;
          }
          return context.getApplicationContext();
     }
}
