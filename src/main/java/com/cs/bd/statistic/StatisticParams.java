/*
 * Holds the fields of one locker statistics record and decides whether the record carries a
 * timestamp. Callers fill a Builder that starts from a context, feature id and operation code,
 * call build, and hand the result to LockerStatistic.uploadLockerEvent. The built object has final
 * fields. Fields without a setter call stay null, statisticType stays 1 and withTimestamp stays
 * false. shouldAddTimestamp looks up an integer resource in the host package and enables
 * timestamps for a fixed set of entries only when that resource is absent.
 */
package com.cs.bd.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;

public class StatisticParams {
     public final Context context;
     public final int statisticType;
     public final int featureId;
     public final String operationCode;
     public final String objectId;
     public final String entry;
     public final String tabCategory;
     public final String position;
     public final String relatedObject;
     public final String adId;
     public final String remark;
     public final boolean withTimestamp;

     /**
      * Copies each builder field once, so later setter calls on the same builder do not change an
      * object already built.
      */
     public StatisticParams(Builder builder) {
          context = builder.context;
          statisticType = builder.statisticType;
          operationCode = builder.operationCode;
          featureId = builder.featureId;
          objectId = builder.objectId;
          entry = builder.entry;
          tabCategory = builder.tabCategory;
          position = builder.position;
          relatedObject = builder.relatedObject;
          adId = builder.adId;
          remark = builder.remark;
          withTimestamp = builder.withTimestamp;
     }

     /**
      * 判断统计数据是否带时间戳
      * 主包中找不到 cfg_commerce_keyboard_new_statistic 资源时，仅对指定入口生效
      */
     public static boolean shouldAddTimestamp(Context context, String entry) {
          // getIdentifier returns 0 when no such integer resource exists in the package, which is
          // treated the same as a lookup failure.
          int resId;
          try {
               resId = context.getResources().getIdentifier("cfg_commerce_keyboard_new_statistic", "integer",
                       context.getPackageName());
          } catch (Exception e) {
               LogUtils.e("DisplayLockHelper_SDK", "主包资源中不存在 cfg_commerce_keyboard_new_statistic 或者被混淆", e);
               // Any lookup exception is logged and counted as a missing resource, which allows
               // timestamps.
               resId = 0;
          }
          // True only when the resource is missing and entry is "4", "9", "39", "90" or "53", e.g.
          // entry "9" with no resource gives true, while any entry gives false once the resource
          // exists; entry must be non-null whenever resId is 0, because equals is called on it.
          return resId == 0 && (entry.equals("4") || entry.equals("9") || entry.equals("39")
                  || "90".equals(entry) || entry.equals("53"));
     }

     public static class Builder {
          private final Context context;
          private int featureId;
          private final String operationCode;
          /**
           * No setter exists for this field, so every record built here reports statistic type 1.
           */
          private int statisticType = 1;
          private String objectId;
          private String entry;
          private String tabCategory;
          private String position;
          private String relatedObject;
          private String adId;
          private String remark;
          private boolean withTimestamp;


          public Builder(Context context, int featureId, String operationCode) {
               // Keeps the application context, so the params do not hold on to an Activity; the
               // context passed in must be non-null.
               this.context = context.getApplicationContext();
               this.featureId = featureId;
               this.operationCode = operationCode;
          }

          public Builder setObjectId(String objectId) {
               this.objectId = objectId;
               return this;
          }

          public Builder setTabCategory(String tabCategory) {
               this.tabCategory = tabCategory;
               return this;
          }

          public Builder setEntry(String entry) {
               this.entry = entry;
               return this;
          }

          public Builder setPosition(String position) {
               this.position = position;
               return this;
          }

          public Builder setRelatedObject(String relatedObject) {
               this.relatedObject = relatedObject;
               return this;
          }

          public Builder setRemark(String remark) {
               this.remark = remark;
               return this;
          }

          public Builder setWithTimestamp(boolean withTimestamp) {
               this.withTimestamp = withTimestamp;
               return this;
          }

          /**
           * Each call returns a new object with the builder's current values, so one builder can
           * produce several records.
           */
          public StatisticParams build() {
               return new StatisticParams(this);
          }
     }
}
