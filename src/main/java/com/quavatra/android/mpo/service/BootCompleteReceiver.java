/*
 * Starts RegisterGeofencesService under a wake lock for any broadcast it receives, so geofences
 * are registered again.
 */
package com.quavatra.android.mpo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        WakeLockService.startWithWakeLock(context, RegisterGeofencesService.class);
    }

}
