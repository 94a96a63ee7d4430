// Stand-in for Play Services' LocationRequest, because Play Services does not run on this (Robolectric) device.
// Defaults as in Play Services: a fastest interval of ten minutes (a sixth of the one-hour interval), no displacement limit.
package com.google.android.gms.location;

public final class LocationRequest {
    private long fastestInterval = 600000L;
    private float smallestDisplacement = 0f;

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0) {
            throw new IllegalArgumentException("invalid displacement: " + meters);
        }
        smallestDisplacement = meters;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
