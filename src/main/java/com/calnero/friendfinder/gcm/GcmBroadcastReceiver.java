/*
 * Forwards each incoming GCM push to GcmIntentService under a wake lock, which stays held until
 * the service passes the same intent back to completeIntent.
 */
package com.calnero.friendfinder.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM pushes and hands each one to GcmIntentService, holding a wake lock until the
 * service calls completeIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The push's extras travel on to the service unchanged.
        Intent service = new Intent(intent).setClass(context, GcmIntentService.class);
        // startWakefulService tags this copied intent with the lock id, so completeIntent must get
        // the service's intent, not the original push.
        startWakefulService(context, service);
    }

    /**
     * Releases the wake lock taken for this intent. Intents that hold none are ignored.
     */
    public static void completeIntent(Intent intent) {
        completeWakefulIntent(intent);
    }
}
