// Stand-in for Play Services' Geofence, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.location;

import android.os.SystemClock;

/**
 * Builds circular geofences whose expiry is an elapsedRealtime deadline, or -1 when the duration
 * is negative.
 */
public interface Geofence {
    /**
     * Unlike Play Services, which also defines GEOFENCE_TRANSITION_DWELL, this stub has only enter
     * and exit.
     */
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        private double latitude;
        private double longitude;
        private float radius = -1f;
        private long expirationDuration = Long.MIN_VALUE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if (radius < 0) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (expirationDuration == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            long expiresAt = expirationDuration < 0 ? -1L : SystemClock.elapsedRealtime() + expirationDuration;
            return new CircularGeofence(requestId, transitionTypes, latitude, longitude, radius, expiresAt);
        }
    }
}
