package com.quavatra.android.geofencing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * The receiver for our geofence transition PendingIntents.
 * Simply redirects the representing {@code Intent} to your registered
 * service that extends {@link EasyFenceService}.
 */
public class EasyFenceBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Handles a broadcast request to start the geofence handling service.
     *
     * @param context The app context.
     * @param intent  The Intent broadcast to start the service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent carries the name of the service class that the geofence intent is sent to.
        if(intent.hasExtra("service class name")) {

            // The extra is set by whoever builds the PendingIntent; a name that does not resolve
            // to a class ends in the catch below.
            String serviceClassName = intent.getStringExtra("service class name");
            try {
                Class service = Class.forName(serviceClassName);
                Intent geofenceIntent = new Intent(context, service);
                // The whole transition broadcast travels on, so the service can rebuild the
                // GeofencingEvent from it.
                geofenceIntent.putExtra("geofence intent", intent);
                // Holds a wake lock until the service calls completeWakefulIntent, so the device
                // cannot sleep before the transition is handled.
                startWakefulService(context, geofenceIntent);
            } catch (Exception e) {
                // Any exception lands here, not only a missing class; the broadcast is then
                // dropped without reaching a service.
                Log.e("EasyFenceReceiver", "EASYFENCE: Service class " + serviceClassName + " could not be found. Is the service registered in the Manifest?");
            }

        } else
            Log.e("EasyFenceReceiver", "EASYFENCE: Invalid broadcast call. Do not call this yourself!");
    }
}
