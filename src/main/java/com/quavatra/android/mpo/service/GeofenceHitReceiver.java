/*
 * Forwards each geofence broadcast, with all of its extras, to InstanceDetectionService as a
 * wakeful start, so the device stays awake until that service completes the intent.
 */
package com.quavatra.android.mpo.service;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.quavatra.android.brivel.base.log.LogFacade;

public class GeofenceHitReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, InstanceDetectionService.class);
        service.putExtras(intent);
        LogFacade.info("Starting service @ " + SystemClock.elapsedRealtime());
        startWakefulService(context, service);
    }
}
