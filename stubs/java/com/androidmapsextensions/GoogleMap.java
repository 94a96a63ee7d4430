// Stand-in for android-maps-extensions' GoogleMap, because that library drives the Play Services maps renderer, which
// does not run on this (Robolectric) device. It sits on the stand-in Play Services map and hands out its own Marker and
// TileOverlay objects. Clustering settings are kept; as nothing is drawn, markers are not grouped. The perform...
// methods act as the user on the map, so a test can reach the listeners the app registered.
package com.androidmapsextensions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final com.google.android.gms.maps.GoogleMap real;
    private final Map<com.google.android.gms.maps.model.Marker, Marker> markers = new LinkedHashMap<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private ClusteringSettings clusteringSettings = new ClusteringSettings();

    GoogleMap(com.google.android.gms.maps.GoogleMap real) {
        this.real = real;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(real.addMarker(options.real), this);
        markers.put(marker.real, marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(real.addPolyline(options.real));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(real.addTileOverlay(options.real), this);
        tileOverlays.add(overlay);
        return overlay;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers.values());
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    void removed(Marker marker) {
        markers.remove(marker.real);
    }

    void removed(TileOverlay overlay) {
        tileOverlays.remove(overlay);
    }

    public CameraPosition getCameraPosition() {
        return real.getCameraPosition();
    }

    public void moveCamera(CameraUpdate update) {
        real.moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        real.animateCamera(update);
    }

    public UiSettings getUiSettings() {
        return real.getUiSettings();
    }

    public void setMapType(int type) {
        real.setMapType(type);
    }

    public void setMyLocationEnabled(boolean enabled) {
        real.setMyLocationEnabled(enabled);
    }

    public boolean setIndoorEnabled(boolean enabled) {
        return real.setIndoorEnabled(enabled);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        real.setPadding(left, top, right, bottom);
    }

    public void setClustering(ClusteringSettings clusteringSettings) {
        this.clusteringSettings = clusteringSettings;
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        real.setOnCameraChangeListener(listener == null ? null : position -> listener.onCameraChange(position));
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        real.setOnMapClickListener(listener == null ? null : point -> listener.onMapClick(point));
    }

    /** A marker added straight on the Play Services map reaches the listener as null, as in the library. */
    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        real.setOnMarkerClickListener(listener == null ? null : marker -> listener.onMarkerClick(markers.get(marker)));
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        real.setOnInfoWindowClickListener(listener == null ? null : marker -> listener.onInfoWindowClick(markers.get(marker)));
    }

    /** The user taps the map at this point. */
    public void performMapClick(LatLng point) {
        real.performMapClick(point);
    }

    /** The user long-presses the map at this point. */
    public void performMapLongClick(LatLng point) {
        real.performMapLongClick(point);
    }

    /** The user taps this marker. */
    public boolean performMarkerClick(Marker marker) {
        return real.performMarkerClick(marker.real);
    }

    /** The user taps this marker's info window. */
    public void performInfoWindowClick(Marker marker) {
        real.performInfoWindowClick(marker.real);
    }
}
