/*
 * On a media mount, records the mounted path as AppConstant's fallback and queues a plugin launch
 * if MainActivity has created its handler. Unmount events are only logged.
 */
package com.pelmezo.ktv.thunderboot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UDiskBroadcastReceiver extends BroadcastReceiver {
    String TAG = "UDiskBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "action === " + intent.getAction());
        MainActivity.LunchAppHandler handler = MainActivity.getHandler();

        if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
             String path = intent.getDataString().split("file://")[1];
            AppConstant.setUDiskPath(path);
            // The handler is null before MainActivity.onCreate has run, and then no launch is
            // queued; unlike onClick, pending launches are not cancelled first.
            if(handler != null) {
                handler.sendEmptyMessage(MainActivity.LUNCH_APP);
            }
        }else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){

        }
    }

}
