// Stand-in for android-maps-extensions' Polyline, because that library drives the Play Services maps renderer, which does not run on this (Robolectric) device.
package com.androidmapsextensions;

public class Polyline {
    final com.google.android.gms.maps.model.Polyline real;

    Polyline(com.google.android.gms.maps.model.Polyline real) {
        this.real = real;
    }
}
