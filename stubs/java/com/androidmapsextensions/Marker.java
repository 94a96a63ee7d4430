// Stand-in for android-maps-extensions' Marker, because that library drives the Play Services maps renderer, which does not run on this (Robolectric) device.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class Marker {
    final com.google.android.gms.maps.model.Marker real;
    private final GoogleMap map;

    Marker(com.google.android.gms.maps.model.Marker real, GoogleMap map) {
        this.real = real;
        this.map = map;
    }

    public LatLng getPosition() {
        return real.getPosition();
    }

    public void setPosition(LatLng position) {
        real.setPosition(position);
    }

    public String getTitle() {
        return real.getTitle();
    }

    public String getSnippet() {
        return real.getSnippet();
    }

    public void remove() {
        real.remove();
        map.removed(this);
    }
}
