/*
 * Sends one statistics record through StatisticsManager in one of three upload forms. Subclasses
 * build the record text and call uploadStatistic with a data type and feature id. The form is
 * chosen by isOptionEnabled, then by whether an extra argument was passed.
 */
package com.cs.bd.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;

public abstract class AbstractStatistic {

     /**
      * Only extra[0] is read, and it is cast to Boolean, so callers that pass extras must put a
      * Boolean first; with no extras the plain upload is used.
      */
     protected static void uploadStatistic(Context context, int dataType,
                                           int featureId, StringBuffer sb, Object... extra) {
          // Logging on the statistics manager is turned on only while app logging is on; it is
          // never switched off here.
          if (LogUtils.isShowLog()) {
               StatisticsManager.getInstance(context).enableLog(true);
          }

          if (isOptionEnabled(featureId)) {
               StatisticsManager.getInstance(context)
                       .uploadStaticDataForOptions(dataType, featureId,
                               StringUtils.toString(sb), null, new OptionBean[]{new OptionBean(3, true)});
          } else if (extra.length > 0) {
               // 指定广告开关
               StatisticsManager.getInstance(context).uploadStaticDataForOptions(dataType, featureId,
                       StringUtils.toString(sb), null, new OptionBean[]{new OptionBean(0, (Boolean)extra[0])});
          } else {
               // 普通数据统计
               StatisticsManager.getInstance(context).uploadStaticData(dataType,
                       featureId, StringUtils.toString(sb), (OnInsertDBListener)null);
          }
     }

     /**
      * Returns false for any featureId, so uploadStatistic chooses between the extra-argument and
      * plain forms only.
      */
     private static boolean isOptionEnabled(int featureId) {
          return false;
     }

}
