/*
 * A broadcast receiver whose onReceive is empty, so any broadcast delivered to it has no effect.
 */
package com.example.modulenotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class stateMusicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
