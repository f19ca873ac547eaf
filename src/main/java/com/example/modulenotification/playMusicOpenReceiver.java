/*
 * Handles taps on the song title or cover art. The first broadcast after each full build only
 * re-arms it. After that, it reports {sub: 打开APP} through ModuleNotification.uzContext and starts
 * a copy of the stored launch intent from the module context. It then tries to collapse the status
 * bar panel through reflection.
 */
package com.example.modulenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class playMusicOpenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (constructState == true) {
            Log.d("tager", "被执行了哈");

        /*
            发送通知给js层
         */
                            JSONObject backInfo = new JSONObject();

            try {
                backInfo.put("sub", "打开APP");
                ModuleNotification.uzContext.success(backInfo, false);

                /*
                    打开应用
                 */
                Intent launchIntent = new Intent(ModuleNotification.launchIntent);
                // The activity starts from the module context, not the receiver's. The copy throws
                // if launchIntent is null, which the JSONException catch does not handle.
                ModuleNotification.uzContext.getContext().startActivity(launchIntent);
                // The collapse method is looked up by name on the statusbar service: collapse up
                // to SDK 16, collapsePanels after. Any failure is only printed; the app has
                // already been started.
                try {
                    //获取statusbarmanager 对象
                    Object statusBarManager = context.getSystemService("statusbar");
                    //获取收起状态栏的方法
                    Method collapse;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        collapse = statusBarManager.getClass().getMethod("collapse");
                    } else {
                        collapse = statusBarManager.getClass().getMethod("collapsePanels");
                    }
                    collapse.invoke(statusBarManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ModuleNotification.uzContext.error(backInfo);
            }

        } else {
            constructState = true;
        }

    }


    /**
     * Cleared by jsmethod_pusher on each full build; the next broadcast only sets it to true.
     */
    public static boolean constructState;


}
