// Stand-in for Play Services Maps' TileProvider, because the maps renderer of Play Services does not run on this (Robolectric) device.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /**
     * The library's NO_TILE constant is missing.
     */
    Tile getTile(int x, int y, int zoom);
}
