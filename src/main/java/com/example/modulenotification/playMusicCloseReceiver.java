/*
 * Handles the notification's close button. The first broadcast after each full build only re-arms
 * it. After that, each broadcast reports {sub: 关闭} through ModuleNotification.uzContext, clears
 * notifyOpenState and cancels notification 5 through the static myManagers.
 */
package com.example.modulenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class playMusicCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // cancel通知栏
        JSONObject backInfo = new JSONObject();
        if (constructState == true) {
            try {
                backInfo.put("sub", "关闭");
                ModuleNotification.uzContext.success(backInfo, false);
            } catch (JSONException e) {
                e.printStackTrace();
                ModuleNotification.uzContext.error(backInfo);
            }

            ModuleNotification.notifyOpenState = false;
            ModuleNotification.myManagers.cancel(5);
        } else {
            constructState = true;
        }
    }


    /**
     * Cleared by jsmethod_pusher on each full build; the next broadcast sets it to true instead of
     * reporting.
     */
    public static boolean constructState;


}
