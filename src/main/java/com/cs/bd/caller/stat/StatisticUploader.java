/*
 * Flattens a StatEvent into one "||"-separated line, passes it to BaseStatistic.upload with
 * statistic id 103, then logs each field.
 */
package com.cs.bd.caller.stat;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;

/**
 * <br>类描述:上传统计数据
 */
public class StatisticUploader extends BaseStatistic {

	/**
	 * <br>功能简述:来电秀统计上传方法
	 * <br>功能详细描述:拼接相关字段并上传统计
	 * @param event
	 */
	protected static void upload(StatEvent event) {
		// Events with an empty operation code are dropped, with no upload and no log.
		if (!TextUtils.isEmpty(event.operationCode)) {
			StringBuffer content = new StringBuffer();
			if (event.withTimestamp) {
				// When a timestamp is wanted, it is the only field placed before featureId.
				content.append(System.currentTimeMillis()).append("||");
			}
			// Fields follow a fixed order, and null fields are written as the text null. For
			// example, call_done with position p gives
			// 1051||null||call_done||1||entrance||null||p||null||adId||null.
			content.append(event.featureId).append("||")
					.append(event.mapId).append("||").append(event.operationCode).append("||")
					.append(event.operationResult).append("||").append(event.entrance).append("||")
					.append(event.tab).append("||").append(event.position).append("||")
					.append(event.relatedObject).append("||").append(event.adId).append("||")
					.append(event.remark);
			// No flag is passed, so BaseStatistic does not take its Boolean-option branch.
			upload(event.context, 103, event.featureId, content);
	        
			LogUtils.d("CallerStatistic", "uploadStatisticData( "
					+ "/功能点ID : " 		+ event.featureId 
					+ "   /统计对象(mapId) : " 	+ event.mapId
					+ "   /操作代码 : " 		+ event.operationCode
					+ "   /操作结果 : " 		+ event.operationResult
					+ "   /入口 : " 		+ event.entrance
					+ "   /Tab分类 : " 	+ event.tab
					+ "   /位置 : " 		+ event.position
					+ "   /关联对象 : " 	+ event.relatedObject
					+ "   /广告ID : " 		+ event.adId
					+ "   /备注 : " 		+ event.remark
					+ " )");
		}
	}
	
}
