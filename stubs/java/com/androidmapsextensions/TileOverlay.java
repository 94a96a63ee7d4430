// Stand-in for android-maps-extensions' TileOverlay, because that library drives the Play Services maps renderer, which does not run on this (Robolectric) device.
package com.androidmapsextensions;

public class TileOverlay {
    final com.google.android.gms.maps.model.TileOverlay real;
    private final GoogleMap map;

    TileOverlay(com.google.android.gms.maps.model.TileOverlay real, GoogleMap map) {
        this.real = real;
        this.map = map;
    }

    public float getZIndex() {
        return real.getZIndex();
    }

    public void remove() {
        real.remove();
        map.removed(this);
    }
}
