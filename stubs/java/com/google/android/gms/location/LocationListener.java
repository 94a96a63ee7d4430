// Stand-in for Play Services' location LocationListener, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
