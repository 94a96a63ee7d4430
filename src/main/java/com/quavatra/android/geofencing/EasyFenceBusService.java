package com.quavatra.android.geofencing;

import com.quavatra.android.geofencing.error.GeofenceError;

import com.google.android.gms.location.Geofence;

import java.util.List;

/**
 * Extension of {@link EasyFenceService} that supports using otto (https://github.com/square/otto) for the callbacks.
 * In order to use this, otto has to be added as dependency to the project.
 *
 * @see EasyFenceService
 */
public class EasyFenceBusService extends EasyFenceService {

    @Override
    protected void onGeofenceTransition(List<Geofence> geofences, int transition) {
        // Posts the event on the shared bus; only subscribers registered at that moment receive
        // it.
        BusHolder.getBus().post(new GeofenceEvent(geofences, transition));
    }

    @Override
    protected void onGeofenceError(GeofenceError error) {
        // The error object itself is the event, so subscribers listen for GeofenceError directly.
        BusHolder.getBus().post(error);
    }

    /**
     * A relativly simple event class that holds the occured geofence transition and the geofences the transition applied to.
     */
    public static class GeofenceEvent {

        private final List<Geofence> geofences;
        private final int transition;

        /**
         * Keeps the list reference as passed; transition is ENTER or EXIT, as filtered by
         * EasyFenceService.
         */
        public GeofenceEvent(List<Geofence> geofences, int transition) {
            this.geofences = geofences;
            this.transition = transition;
        }

        public List<Geofence> getGeofences() {
            return geofences;
        }

        public int getTransition() {
            return transition;
        }
    }
}
