/*
 * Sends one statistics record through StatisticsManager, choosing the upload call by whether the
 * feature id has an option enabled or an extra Boolean flag was passed.
 */
package com.cs.bd.caller.stat;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;

public abstract class BaseStatistic {

	protected static void upload(Context context, int statid, int fId, StringBuffer content, Object... array) {
		if (LogUtils.isShowLog()) {
			StatisticsManager.getInstance(context).enableLog(true);
		}

		if (isOptionEnabled(fId)) {
			StatisticsManager.getInstance(context).uploadStaticDataForOptions(statid, fId,
					StringUtils.toString(content), null, new OptionBean[]{new OptionBean(3, true)});
		} else if (array.length > 0) {
			StatisticsManager.getInstance(context).uploadStaticDataForOptions(statid, fId,
					StringUtils.toString(content), null,
					new OptionBean[]{new OptionBean(0, (Boolean) array[0])});
		} else {
			StatisticsManager.getInstance(context).uploadStaticData(statid, fId, StringUtils.toString(content),
					(OnInsertDBListener) null);
		}
	}

	// 目前没有启用任何选项
	private static boolean isOptionEnabled(int fId) {
		return false;
	}
	
}
