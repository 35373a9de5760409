/*
 * Resolves an Android Context, which may be one of the Dy wrapper types, to a host Context or to
 * an Activity. getHostContext returns Application, Activity and Service contexts unchanged and
 * otherwise asks the matching wrapper for its host context. getActivity(View) walks up the view
 * hierarchy and calls getActivity(Context) on each view's context until one yields an Activity.
 */
package com.cs.bd.caller.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.dyload.core.DyContext;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;
import com.cs.bd.dyload.core.proxy.service.DyServiceContext;

public class ContextHelper {
    public static final String TAG = "ContextHelper";

    /**
     * 获取宿主Context
     *
     * @param context 有可能是DyContext
     * @return 宿主的Context
     */
    public static Context getHostContext(Context context) {
        // Any throwable raised while unwrapping is logged and gives a null result, as does a
        // context of any other type, including null.
        try {
            // 如果是正常的Context直接返回
            if (context instanceof Application || context instanceof Activity || context instanceof Service) {
                return context;
            }
            if (context instanceof DyContext) {
                return ((DyContext) context).getHostContext();
            } else if (context instanceof DyActivityContext) {
                return ((DyActivityContext) context).getDyContext().getHostContext();
            } else if ((Object) context instanceof DyServiceContext) {
                return ((DyServiceContext) (Object) context).getDyContext().getHostContext();
            }
        } catch (Throwable e) {
            LogUtils.d(TAG, "getHostContext-> 获取HostContext时发生异常", e);
        }
        return null;
    }

    /**
     * Only a plain Activity or a DyActivityContext yields an Activity; any other context,
     * including null, gives null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof DyActivityContext) {
            return ((DyActivityContext) context).getActivity();
        }
        return null;
    }

    /**
     * 根据子view获取上层所有parent及自身context，找到第一个符合条件的activity
     */
    public static Activity getActivity(View view) {
        Activity activity = null;
        // The walk stops at the first view whose context resolves to an Activity; a parent that is
        // not a View, such as the top of the hierarchy, ends the walk and null is returned.
        while (view != null) {
            activity = getActivity(view.getContext());
            if (activity != null) {
                break;
            }
            ViewParent parent = view.getParent();
            view = (parent instanceof View) ? (View) parent : null;
        }
        return activity;
    }
}
