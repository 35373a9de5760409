/*
 * Tracks which package's charge lock screen was last shown or closed, using broadcasts from other
 * processes or apps. register subscribes the receiver to the two actions. onReceive maps each
 * action to updateLockState, which writes three static fields. Because the fields are static,
 * every registered instance updates the same shared state.
 */
package com.cs.bd.chargelock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;

public class ChargeLockReceiver extends BroadcastReceiver {

     public static final String ACTION_CL_SHOWN = "com.cs.bd.cl.ACTION_CL_SHOWN";
     public static final String ACTION_CL_CLOSED = "com.cs.bd.cl.ACTION_CL_CLOSED";
     public static final String EXTRA_CL_OWNER = "cl_package_name";

     /**
      * Set from the broadcast extra on both actions, so after a close it still names the last
      * owner; it is null when the extra was absent.
      */
     static String lockedPackageName;// 当前正在显示的或者最后显示的ChargeLock来自哪个包名
     static long shownTime; // 最后一次Charge Lock 显示出来的时间
     static long lastEventTime; // 最后一次接到ChargeLock广播的时间

     public ChargeLockReceiver() {
     }

     /**
      * Returns the same instance so creation and registration can be chained; each call registers
      * again on the given context.
      */
     public ChargeLockReceiver register(Context ctx) {
          IntentFilter filter = new IntentFilter();
          filter.addAction(ACTION_CL_SHOWN);
          filter.addAction(ACTION_CL_CLOSED);
          ctx.registerReceiver(this, filter);
          return this;
     }

     @Override
     public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          String pkgName = intent.getStringExtra(EXTRA_CL_OWNER);
          LogUtils.d("DisplayLockHelper_SDK", "接收到充电锁状态广播：" + action + " from " + pkgName);
          if (TextUtils.equals(action, ACTION_CL_SHOWN)) {
               updateLockState(pkgName, true);
          } else if (TextUtils.equals(action, ACTION_CL_CLOSED)) {
               updateLockState(pkgName, false);
          }
     }

     /**
      * lastEventTime moves on every event, but shownTime only on shows, e.g. shown at 1000 then
      * closed at 5000 leaves shownTime 1000 and lastEventTime 5000.
      */
     public void updateLockState(String pkgName, boolean isShow) {
          lockedPackageName = pkgName;
          lastEventTime = System.currentTimeMillis();
          if (isShow) {
               shownTime = lastEventTime;
          }
     }

}
