/*
 * Carries the fields of one statistics event. A Builder collects them and copies them into public
 * final fields, which StatisticUploader joins into the upload string. The builder's constructor
 * fills entrance, adId and the timestamp flag from client config and the plugin version, so
 * callers supply only the fields that belong to each event.
 */
package com.cs.bd.caller.stat;

import android.content.Context;

import com.cs.bd.caller.cfg.client.ClientCfg;
import com.cs.bd.caller.plugin.PluginLauncher;
import com.cs.bd.caller.utils.CommonUtils;

public class StatEvent {

    public final Context context;

    /**
     * Always 1 for built events, since the builder has no setter for it.
     */
    public final int operationResult;
    public final String operationCode;
    public final int featureId;
    public final String mapId;
    public final String entrance;
    /**
     * The builder has no setter for tab, so built events carry null here.
     */
    public final String tab;
    public final String position;
    public final String relatedObject;
    public final String adId;
    public final String remark;
    public final boolean withTimestamp;

    public StatEvent(Builder builder) {
        this.context = builder.context;
        this.operationResult = builder.operationResult;
        this.operationCode = builder.operationCode;
        this.featureId = builder.featureId;
        this.mapId = builder.mapId;
        this.entrance = builder.entrance;
        this.tab = builder.tab;
        this.position = builder.position;
        this.relatedObject = builder.relatedObject;
        this.adId = builder.adId;
        this.remark = builder.remark;
        this.withTimestamp = builder.withTimestamp;
    }

    public static class Builder {
        private final Context context;

        // 操作结果
        private int operationResult = 1;
        private final String operationCode;
        private int featureId;
        private String mapId;
        private String entrance;
        private String tab;
        private String position;
        private String relatedObject;
        private String adId;
        private String remark;
        private boolean withTimestamp;

        public Builder(Context context, int featureId, String operationCode) {
            // Keeping the application context means a built event holds no reference to an
            // activity.
            this.context = context.getApplicationContext();
            this.featureId = featureId;
            this.operationCode = operationCode;

            // These defaults are set on every builder. Entrance and adId have private setters, so
            // callers cannot change them; the timestamp flag can still be overridden through
            // setWithTimestamp.
            this.setWithTimestamp(shouldAddTimestamp(this.context, String.valueOf(ClientCfg.getCodeB())));
            this.setAdId(String.valueOf(PluginLauncher.getPluginVersionCode(this.context)));
            this.setEntrance(String.valueOf(ClientCfg.getCodeA()));
        }

        public Builder setMapId(String mapId) {
            this.mapId = mapId;
            return this;
        }

        private Builder setEntrance(String entrance) {
            this.entrance = entrance;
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

        private Builder setAdId(String adId) {
            this.adId = adId;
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

        public StatEvent build() {
            return new StatEvent(this);
        }
    }

    /**
     * statCode is never null when called from the builder, because String.valueOf turns the code
     * into text; the equals calls below depend on that.
     */
    public static boolean shouldAddTimestamp(Context context, String statCode){
        // The resource is looked up in the host app's resources under this context's package name;
        // a non-zero id means it is defined, and then no code gets a timestamp.
        int resId = CommonUtils.getHostContext(context).getResources().getIdentifier(
                "cfg_commerce_keyboard_new_statistic", "integer", context.getPackageName());

        if (resId != 0){
            //value 存在的话
            return false;
        }

        // 以下几个编号返回 true，统计内容带上时间戳
        if (statCode.equals("4") ||
                statCode.equals("9") ||
                statCode.equals("39") ||
                "90".equals(statCode) ||
                statCode.equals("53")) return true;

        // Reached for any other code. For example, with the resource absent, code 39 returns true
        // above, while code 40 gets here and returns false.
        return false;
    }
}
