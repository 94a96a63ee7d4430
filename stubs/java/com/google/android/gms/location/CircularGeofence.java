// Stand-in for Play Services' internal geofence record (ParcelableGeofence), because Play Services does not run on
// this (Robolectric) device: one circular region as built by Geofence.Builder.
package com.google.android.gms.location;

import android.location.Location;
import android.os.SystemClock;

import java.io.Serializable;

final class CircularGeofence implements Geofence, Serializable {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    /** elapsedRealtime at which the fence expires, -1 for never. */
    final long expiresAt;

    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius, long expiresAt) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = expiresAt;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    boolean isExpired() {
        return expiresAt >= 0 && SystemClock.elapsedRealtime() >= expiresAt;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }
}
