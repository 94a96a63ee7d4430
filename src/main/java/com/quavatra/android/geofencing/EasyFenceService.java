package com.quavatra.android.geofencing;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.quavatra.android.geofencing.error.GeofenceError;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

/**
 * Base class for handling geofence transitions.
 * If you want to register for geofence transitions, just create a subclass like this:
 * <pre>
 * &lt;service android:name=".MyGeofenceService"/&gt;
 * </pre>
 * */
public abstract class EasyFenceService extends IntentService {

    /**
     * IntentService needs a worker thread name; intents are handled one at a time on that thread.
     */
    public EasyFenceService() {
        super("EasyFenceService");
    }

    @Override
    final protected void onHandleIntent(Intent intent) {

        // The original transition broadcast, wrapped by EasyFenceBroadcastReceiver under this key.
        Intent geofenceIntent = intent.getParcelableExtra("geofence intent");
        // Runs before the wake lock is released, so every callback finishes while the device is
        // kept awake.
        handleGeofenceIntent(geofenceIntent);

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        // acquired by EasyFenceBroadcastReceiver
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Final so subclasses only see the two callbacks; exactly one of them fires for each intent.
     */
    protected final void handleGeofenceIntent(Intent intent) {

        // First check for errors
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error, the transition and geofence list are not read; the subclass gets only the
        // error code.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.e("EasyFenceService", "Location Services error: " + Integer.toString(errorCode));

            onGeofenceError(new GeofenceError(errorCode));
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Only ENTER and EXIT get here; other transition types, such as dwell, are reported as
            // an error instead.
            onGeofenceTransition(geofencingEvent.getTriggeringGeofences(), geofenceTransition);

        } else {
            // An invalid transition was reported
            Log.e("EasyFenceService", "Geofence transition error");

            // This error carries no code, so its errorCode stays 0.
            onGeofenceError(new GeofenceError(GeofenceError.ErrorType.INVALID_TRANSITION_TYPE));
        }
    }

    /**
     * Will be called whenever a geofence transition detected successfully.
     *
     * @param geofences  the triggered geofences
     * @param transition ENTER or EXIT
     */
    abstract protected void onGeofenceTransition(List<Geofence> geofences, int transition);

    /**
     * Will be called whenever an error occured during geofence detection.
     *
     * @param error the geofence error
     */
    protected abstract void onGeofenceError(GeofenceError error);
}
