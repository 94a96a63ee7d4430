// Stand-in for android-maps-extensions' OnMapReadyCallback, because that library drives the Play Services maps renderer, which does not run on this (Robolectric) device.
package com.androidmapsextensions;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
