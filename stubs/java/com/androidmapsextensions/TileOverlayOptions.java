// Stand-in for android-maps-extensions' TileOverlayOptions, because that library drives the Play Services maps renderer, which does not run on this (Robolectric) device.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.TileProvider;

public class TileOverlayOptions {
    final com.google.android.gms.maps.model.TileOverlayOptions real = new com.google.android.gms.maps.model.TileOverlayOptions();

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        real.tileProvider(tileProvider);
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        real.fadeIn(fadeIn);
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        real.zIndex(zIndex);
        return this;
    }
}
