/*
 * Reports next-track taps as {sub: 下一曲} through ModuleNotification.uzContext. The first broadcast
 * after each full build only re-arms it.
 */
package com.example.modulenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class playMusicRightReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (constructState == true) {
            Log.d("tager", "被执行了哈");

            /*
            发送通知给js层
         */
            JSONObject backInfo = new JSONObject();

            try {
                backInfo.put("sub", "下一曲");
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
