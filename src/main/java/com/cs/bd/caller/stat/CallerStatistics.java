/*
 * Reports caller-feature events to statistics. Each method starts a StatEvent builder under
 * feature id 1051 with its own operation code, fills the fields that event uses, and hands the
 * built event to StatisticUploader.upload. The builder adds the timestamp choice, plugin version
 * and entrance by itself, so these methods set only mapId, position, relatedObject and remark.
 */
package com.cs.bd.caller.stat;

import android.content.Context;

import com.cs.bd.caller.utils.Base64Util;
import com.cs.bd.caller.utils.CallerLog;
import com.cs.bd.caller.utils.DesUtil;
import com.cs.bd.utils.StringUtils;

/**
 * @see StatEvent#operationCode
 */
public class CallerStatistics extends StatisticUploader {
	/**
	 * Key used to encrypt the bag-page click details before they are uploaded.
	 */
	private static final String desKey = Base64Util.decode("Z29tb2NhbGw=");


    /**
     * SDK 初始化
     */
	public static void reportSdkInit(Context context) {
		// Sends only the operation code and the builder defaults.
		upload(createBuilder(context, "caller_sdk_init").build());
	}

    public static void reportGetAb(final Context context, final String mapId, final String remark) {
        // The A/B map id goes in mapId; this is the only report here that sets remark.
        upload(createBuilder(context, "get_ab").setMapId(mapId).setRemark(remark).build());
    }

    public static void reportSetPage(Context context, String relatedObject) {
        upload(createBuilder(context, "set_page_f000").setPosition(relatedObject).build());
    }

    /**
     * 来电提醒界面选择开关上报
     */
    public static void reportSetSwitch(Context context, String relatedObject) {
        upload(createBuilder(context, "set_swi_a000").setPosition(relatedObject).build());
    }

    public static void reportFloatWinShow(Context context, String code, String relatedObject) {
        // Show and close use the same layout: code as mapId and the related object as position.
        upload(createBuilder(context, "float_win_f000").setMapId(code).setPosition(relatedObject).build());
    }

    public static void reportFloatWinClose(Context context, String code, String relatedObject) {
        upload(createBuilder(context, "float_win_close").setMapId(code).setPosition(relatedObject).build());
    }

    /**
     * 弹窗出现
     */
    public static void reportBagPageShow(Context context) {
        upload(createBuilder(context, "bag_page_f000").build());
    }

    /**
     * 弹窗点击
     */
    public static void reportBagPageClick(Context context, String code, String relatedObject, String bagDetails) {
        StatEvent.Builder builder = createBuilder(context, "bag_page_a000");
        // The builder is made before encrypting, but nothing is uploaded when encryption gives an
        // empty or null result; the error is only logged.
        String enc = DesUtil.encryptDesSafe(desKey, bagDetails);
        if(StringUtils.isEmpty(enc)) {
            CallerLog.e("upTagPageClick error: des result is null");
            return;
        }
        // The encrypted details are sent as relatedObject, the plain code as mapId and the
        // caller's related object as position.
        upload(builder
                .setMapId(code)
                .setPosition(relatedObject)
                .setRelatedObject(enc)
                .build());
    }

    /**
     * 关闭弹窗
     */
    public static void reportBagPageClose(Context context, String relatedObject) {
        upload(createBuilder(context, "bag_page_close").setPosition(relatedObject).build());
    }

    /**
     * 点击设置按钮
     */
    public static void reportBagPageSet(Context context) {
        upload(createBuilder(context, "bag_page_set_a000").build());
    }

    /**
     * 电话后界面出现
     */
    public static void reportPhoneOverPageShow(Context context, String code, String relatedObject) {
        upload(createBuilder(context, "phone_over_page_f000").setMapId(code).setPosition(relatedObject).build());
    }

    /**
     * 后界面退出方式
     */
    public static void reportOverPageBack(Context context, String relatedObject) {
        upload(createBuilder(context, "over_page_back").setPosition(relatedObject).build());
    }

    /**
     * 电话后弹窗按钮点击
     */
    public static void reportPhoneOverPageButton(Context context, String relatedObject) {
        upload(createBuilder(context, "phone_over_page_bu_a000").setPosition(relatedObject).build());
    }

    /**
     * 未接电话界面标签是否为第一优先级
     */
    public static void reportMissPhonePageShow(Context context, String code, String relatedObject, boolean isPriority) {
        // Priority is sent as relatedObject "1" for true and "2" for false.
        upload(createBuilder(context, "miss_phone_page_f000").setMapId(code).setPosition(relatedObject).setRelatedObject(isPriority ? "1" : "2").build());
    }

    /**
     * 未接电话界面点击 true：点击标签 false:未点击标签
     */
    public static void reportMissPhonePageButton(Context context, boolean isClickTag) {
        // Uses the same 1/2 encoding, where "1" means the tag was clicked.
        upload(createBuilder(context, "miss_phone_page_bu_a000").setRelatedObject(isClickTag ? "1" : "2").build());
    }

    /**
     * 非联系人拨号界面
     */
    public static void reportCallPagePhoneShow(Context context, String code, String relatedObject) {
        upload(createBuilder(context, "call_phone_page_f000").setMapId(code).setPosition(relatedObject).build());
    }

    /**
     * 非联系人拨号界面按钮点击
     */
    public static void reportCallPageButton(Context context, String relatedObject) {
        upload(createBuilder(context, "call_phone_page_bu_f000").setPosition(relatedObject).build());
    }

    /**
     * 关闭SDK上报
     */
    public static void reportPhoneSdkClosed(Context context, String relatedObject, String code) {
        // The relatedObject argument goes into the position field and code goes into
        // relatedObject.
        upload(createBuilder(context, "phone_sdk_closed").setPosition(relatedObject).setRelatedObject(code).build());
    }

    public static void reportPhoneRefuse(Context context, String code, String position, String relatedObject) {
        // Code goes into mapId, and position and relatedObject go into their same-named slots.
        upload(createBuilder(context, "phone_refuse").setMapId(code).setPosition(position).setRelatedObject(relatedObject).build());
    }

    public static void reportFloatWinFail(Context context, String reason) {
        // The failure reason is sent in relatedObject.
        upload(createBuilder(context, "float_win_f000_fail").setRelatedObject(reason).build());
    }

    public static void reportOverPageCount(Context context, String relatedObject) {
        upload(createBuilder(context, "over_page_f000_count").setPosition(relatedObject).build());
    }

    public static void reportOverPageDuration(Context context, String relatedObject, String code) {
        // As with the SDK-closed report, code goes into relatedObject and the relatedObject
        // argument goes into position.
        upload(createBuilder(context, "over_page_f000_dur").setPosition(relatedObject).setRelatedObject(code).build());
    }

    public static void reportCallActive(Context context, String relatedObject) {
        upload(createBuilder(context, "call_active").setPosition(relatedObject).build());
    }

    public static void reportRingNetworkState(Context context, String relatedObject) {
        upload(createBuilder(context, "ring_network_state").setPosition(relatedObject).build());
    }

    /**
     * 配置开启但没有电话权限
     */
    public static void reportNoPhonePermission(Context context, String relatedObject) {
        upload(createBuilder(context, "no_phone_permission").setPosition(relatedObject).build());
    }

    public static void reportCallDone(Context context, String relatedObject) {
        upload(createBuilder(context, "call_done").setPosition(relatedObject).build());
    }

	protected static StatEvent.Builder createBuilder(
	        Context context,
	        String operationCode
    ) {
		// Every report in this class builds its event here, so all of them carry feature id 1051.
		return new StatEvent.Builder(context, 1051, operationCode);
	}
}
