// Stand-in for Play Services Maps' Polyline, because the maps renderer of Play Services does not run on this (Robolectric)
// device: a line the map keeps (and does not draw) until it is removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Points, colour, width and z-index are fixed once the line is made, unlike the library's
 * Polyline, which also changes them through setPoints, setColor, setWidth and setZIndex.
 */
public final class Polyline {
    private final Collection<Polyline> shownOn;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final float zIndex;

    /** Made by GoogleMap.addPolyline, which passes the collection of lines it shows. */
    public Polyline(PolylineOptions options, Collection<Polyline> shownOn) {
        this.shownOn = shownOn;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.zIndex = options.getZIndex();
        shownOn.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
