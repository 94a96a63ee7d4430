// Stand-in for Play Services Maps' OnMapReadyCallback, because the maps renderer of Play Services does not run on this (Robolectric) device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
