// Stand-in for Play Services' FusedLocationProviderApi, because Play Services does not run on this (Robolectric) device:
// positions come from Android's LocationManager (GPS and network providers), which a Robolectric run feeds.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest fix the GPS and network providers know, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        }
        return best;
    }

    /**
     * Fixes reach the listener on the calling thread's looper, at most once per fastest interval and
     * only after the smallest displacement.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = locationManager(client);
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Calling thread must be a prepared Looper thread.");
        }
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (registered) {
            registered.put(listener, forward);
        }
        // The same forwarder listens to each provider, so the listener gets GPS and network fixes
        // as separate updates, where Play Services sends one fused stream; only the interval,
        // fastest interval and smallest displacement are used here, not the request's priority,
        // update count or expiry.
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                // Updates come at the interval, never faster than the fastest interval.
                lm.requestLocationUpdates(provider, Math.max(request.getInterval(), request.getFastestInterval()), request.getSmallestDisplacement(), forward, looper);
            }
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager lm = connected(client);
        android.location.LocationListener forward;
        synchronized (registered) {
            forward = registered.remove(listener);
        }
        if (forward != null) {
            lm.removeUpdates(forward);
        }
        return new PendingResult<>(new Status(0));
    }

    /** Checks what Play Services checks: a connected client and a location permission. */
    static LocationManager locationManager(GoogleApiClient client) {
        LocationManager lm = connected(client);
        Context context = client.getContext();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission to perform any location operations.");
        }
        return lm;
    }

    private static LocationManager connected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
