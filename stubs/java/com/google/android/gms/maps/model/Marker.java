// Stand-in for Play Services Maps' Marker, because the maps renderer of Play Services does not run on this (Robolectric)
// device: a marker the map keeps (and does not draw) until it is removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> shownOn;
    private LatLng position;
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker, which passes the collection of markers it shows. */
    public Marker(MarkerOptions options, Collection<Marker> shownOn) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.shownOn = shownOn;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        shownOn.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
