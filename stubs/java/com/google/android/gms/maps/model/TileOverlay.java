// Stand-in for Play Services Maps' TileOverlay, because the maps renderer of Play Services does not run on this (Robolectric)
// device: an overlay the map keeps, whose tiles are never requested (nothing is drawn), until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Unlike the library's TileOverlay, this one has no clearTileCache and no setters, so fade-in and
 * z-index keep the values first given.
 */
public final class TileOverlay {
    private final Collection<TileOverlay> shownOn;
    private final boolean fadeIn;
    private final float zIndex;

    /** Made by GoogleMap.addTileOverlay, which passes the collection of overlays it shows. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> shownOn) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("TileProvider must be specified.");
        }
        this.shownOn = shownOn;
        this.fadeIn = options.getFadeIn();
        this.zIndex = options.getZIndex();
        shownOn.add(this);
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
