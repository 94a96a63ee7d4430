// Stand-in for Play Services' GeofencingApi, because Play Services does not run on this (Robolectric) device:
// it keeps the geofences it is given, watches Android's LocationManager (GPS and network providers, which a
// Robolectric run feeds), and sends a fence's PendingIntent when a position enters or leaves it.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
    private static final int GEOFENCE_NOT_AVAILABLE = 1000;

    private static final class Entry {
        final CircularGeofence fence;
        final PendingIntent intent;
        /** Whether the last position was inside; null before the first position. */
        Boolean inside;

        Entry(CircularGeofence fence, PendingIntent intent) {
            this.fence = fence;
            this.intent = intent;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LocationManager locationManager;
    private android.location.LocationListener watcher;

    GeofencingApi() {
    }

    /** Fences replace registered ones with the same request id; an initial position inside a fence counts as entering it. */
    public PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent pendingIntent) {
        LocationManager lm = FusedLocationProviderApi.locationManager(client);
        if (client.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofence usage requires ACCESS_FINE_LOCATION permission.");
        }
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return new PendingResult<>(new Status(GEOFENCE_NOT_AVAILABLE, "GEOFENCE_NOT_AVAILABLE"));
        }
        // There is no cap on the number of fences here, while Play Services answers
        // GEOFENCE_TOO_MANY_GEOFENCES once an app passes 100 active fences.
        synchronized (entries) {
            for (Geofence geofence : geofences) {
                removeWhere(geofence.getRequestId(), null);
                entries.add(new Entry((CircularGeofence) geofence, pendingIntent));
            }
            if (watcher == null) {
                startWatching(client.getContext().getApplicationContext(), lm);
            }
        }
        final Location last = LocationServices.FusedLocationApi.getLastLocation(client);
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocation(last);
                }
            });
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        synchronized (entries) {
            removeWhere(null, pendingIntent);
        }
        return new PendingResult<>(new Status(0));
    }

    /** Drops the entries with this request id or this PendingIntent, and stops watching when none are left. */
    private void removeWhere(String requestId, PendingIntent intent) {
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (e.fence.requestId.equals(requestId) || e.intent.equals(intent)) {
                it.remove();
            }
        }
        if (entries.isEmpty() && watcher != null) {
            locationManager.removeUpdates(watcher);
            watcher = null;
        }
    }

    private void startWatching(Context appContext, LocationManager lm) {
        context = appContext;
        locationManager = lm;
        watcher = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            // Turning a provider off does nothing here, while Play Services drops every fence and
            // sends the GEOFENCE_NOT_AVAILABLE error through the PendingIntent when location is
            // turned off.
            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : FusedLocationProviderApi.PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                lm.requestLocationUpdates(provider, 0L, 0f, watcher, Looper.getMainLooper());
            }
        }
    }

    private void onLocation(Location location) {
        // One intent per PendingIntent and transition, carrying all fences that made that transition.
        Map<PendingIntent, Map<Integer, ArrayList<CircularGeofence>>> hits = new LinkedHashMap<>();
        synchronized (entries) {
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                Entry e = it.next();
                if (e.fence.isExpired()) {
                    it.remove();
                    continue;
                }
                boolean in = e.fence.contains(location);
                boolean wasIn = e.inside != null && e.inside;
                e.inside = in;
                // Only enter and exit are found here, while Play Services also sends dwell
                // transitions after a loitering delay.
                int transition = in && !wasIn ? Geofence.GEOFENCE_TRANSITION_ENTER
                        : !in && wasIn ? Geofence.GEOFENCE_TRANSITION_EXIT : 0;
                if ((e.fence.transitionTypes & transition) != 0) {
                    Map<Integer, ArrayList<CircularGeofence>> byTransition = hits.get(e.intent);
                    if (byTransition == null) {
                        byTransition = new LinkedHashMap<>();
                        hits.put(e.intent, byTransition);
                    }
                    if (!byTransition.containsKey(transition)) {
                        byTransition.put(transition, new ArrayList<CircularGeofence>());
                    }
                    byTransition.get(transition).add(e.fence);
                }
            }
            removeWhere(null, null);
        }
        for (Map.Entry<PendingIntent, Map<Integer, ArrayList<CircularGeofence>>> hit : hits.entrySet()) {
            for (Map.Entry<Integer, ArrayList<CircularGeofence>> fences : hit.getValue().entrySet()) {
                Intent fillIn = new Intent();
                fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, fences.getKey().intValue());
                fillIn.putExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, fences.getValue());
                fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location);
                try {
                    hit.getKey().send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    synchronized (entries) {
                        removeWhere(null, hit.getKey());
                    }
                }
            }
        }
    }
}
