/*
 * Reads the Google advertising ID and its limit-ad-tracking flag through reflection, so the code
 * works whether or not the Play services identifier class is present. fetchAdvertisingInfoSync
 * looks up the static getAdvertisingIdInfo(Context) method and invokes it on the calling thread.
 * It then reads getId and isLimitAdTrackingEnabled from the returned object through two helpers,
 * each of which falls back to a default when its call fails.
 */
package com.cs.bd.caller.utils;

import android.content.Context;

import com.cs.bd.commerce.util.ReflectUtil;

import java.lang.reflect.Method;

public class GoogleHelper {

    private static final String sAdvertisingIdClientClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    public static class AdvertisingInfo {
        public final String mAdvertisingId;
        public final boolean mLimitAdTracking;

        public AdvertisingInfo(String advertisingId, boolean limitAdTracking) {
            mAdvertisingId = advertisingId;
            mLimitAdTracking = limitAdTracking;
        }
    }

    public static AdvertisingInfo fetchAdvertisingInfoSync(Context context) {
        AdvertisingInfo info = null;
        // A null context yields null. A failure to find or invoke the method logs a warning and
        // also yields null, while failures in the later getters still produce an AdvertisingInfo
        // holding the defaults (null ID, false flag).
        if (context != null) {
            Object infoObj;
            try {
                final Class<?> advertisingInfoClass = Class.forName(sAdvertisingIdClientClassName);
                final Method getAdvertisingInfoMethod = advertisingInfoClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                // Passing a null receiver invokes getAdvertisingIdInfo as a static method;
                // anything it throws arrives wrapped in an InvocationTargetException and is caught
                // below.
                infoObj = getAdvertisingInfoMethod.invoke(null, context);
            } catch (Exception e) {
                CallerLog.w("Unable to obtain Google AdvertisingIdClient.Info via reflection.", e);
                return info;
            }
            final String advertisingId = reflectedGetAdvertisingId(infoObj, null);
            final boolean limitAdTracking = reflectedIsLimitAdTrackingEnabled(infoObj, false);
            info = new AdvertisingInfo(advertisingId, limitAdTracking);
        }
        return info;
    }


    static String reflectedGetAdvertisingId(Object infoObject, String defaultValue) {
        String result;
        try {
            result = (String) ReflectUtil.invokeMethod(infoObject, "getId", new Object[0]);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    static boolean reflectedIsLimitAdTrackingEnabled(Object infoObject, boolean defaultValue) {
        boolean result;
        try {
            final Boolean bResult = (Boolean) ReflectUtil.invokeMethod(infoObject, "isLimitAdTrackingEnabled", new Object[0]);
            // A null Boolean maps to defaultValue instead of being unboxed, so a null result
            // cannot throw here.
            result = bResult == null ? defaultValue : bResult;
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }
}
