/*
 * Broadcast receiver whose onReceive ignores every intent, so any alarm delivered to it has no
 * effect.
 */
package com.soltatra.phonics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OBBAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
