/*
 * Reports previous-track taps as {sub: 上一曲} through ModuleNotification.uzContext. The first
 * broadcast after each full build only re-arms it.
 */
package com.example.modulenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class playMusicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged for every broadcast, including the one that only re-arms the receiver.
        Log.d("tager", "上一曲被执行了");
        /*
            发送通知给js层
         */
        if (constructState == true) {

            JSONObject backInfo = new JSONObject();

            try {
                backInfo.put("sub", "上一曲");
                ModuleNotification.uzContext.success(backInfo, false);
            } catch (JSONException e) {
                e.printStackTrace();
                ModuleNotification.uzContext.error(backInfo);
            }

        } else {
            constructState = true;
        }
    }


    /**
     * Cleared by jsmethod_pusher; the next broadcast only re-arms it.
     */
    public static boolean constructState;


}
