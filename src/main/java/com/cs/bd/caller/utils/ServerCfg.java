/*
 * Reads once, from a bool resource in the host app's package, whether the new commerce server
 * address is in use, and caches the answer in a static three-state value for the life of the
 * process. isNew first resolves the innermost base context with getHostContext, then looks the
 * resource up by name in that context's package.
 */
package com.cs.bd.caller.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Log;

public class ServerCfg {
    private final static byte UNDEF = 0;
    private final static byte NEW = 1;
    private final static byte OLD = 2;

    /**
     * Resource name looked up with type "bool" in the host package.
     */
    private final static String KEY = "cfg_commerce_is_new_url";

    // 由宿主的bool资源配置商业服务器url
    // true: 新地址
    // false：旧地址
    private static int mState = UNDEF;

    public static boolean isNew(Context context) {
        if (mState == UNDEF) {
            synchronized (ServerCfg.class) {
                if (mState == UNDEF) {
                    context = getHostContext(context);
                    Resources res = context.getResources();

                    // getIdentifier yields 0 when no such resource exists, and getBoolean(0) then
                    // throws NotFoundException, which lands in the catch below and selects OLD.
                    int id = res.getIdentifier(KEY, "bool", context.getPackageName());
                    try {
                        mState = res.getBoolean(id) ? NEW : OLD;
                    } catch (Resources.NotFoundException e) {
                        Log.w("ServerCfg", e);
                        mState = OLD;
                    } finally {
                        // Any other exception still leaves the state settled on OLD before it
                        // propagates, so later calls do not repeat the lookup.
                        if (mState == UNDEF) {
                            mState = OLD;
                        }
                    }
                }
            }
        }

        return NEW == mState;
    }


    /**
     * 获取宿主Context
     */
    static Context getHostContext(Context context) {
        // A null context is returned as is; otherwise each wrapper is unwrapped until a context is
        // not a ContextWrapper or has no base.
        if (null != context) {
            Context hostContext = context;
            while (hostContext instanceof ContextWrapper) {
                if (((ContextWrapper) hostContext).getBaseContext() != null) {
                    hostContext = ((ContextWrapper) hostContext).getBaseContext();
                } else {
                    break;
                }
            }
            context = hostContext;
        }
        return context;
    }
}
