/*
 * Drives a Google Map through the androidmapsextensions wrapper. It configures the map once, moves
 * the camera, draws trip segments as outlined polylines with start and end markers, and saves and
 * restores the camera. setUpMap must run first, because it creates the icon cache that
 * drawSegmentWithIcon uses and installs the camera listener that clamps zoom and passes camera
 * changes to the CameraFilter list. Every added marker and polyline is also kept in the
 * controller's own lists. Registered MapReadyListeners are notified once, after the first layout
 * pass of the map view, and the owner is told about setup and a missing location permission
 * through ControllerCallback.
 */
package com.quavatra.android.brivel.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.TileOverlay;
import com.androidmapsextensions.TileOverlayOptions;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.Bundler;
import com.quavatra.android.brivel.base.util.ScreenUtils;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.PolyLine;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.util.IconResolver;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.brivel.map.overlay.CameraFilter;
import com.quavatra.android.brivel.map.overlay.IconCache;
import com.quavatra.android.brivel.map.overlay.OrientationSensor;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapController {
    /**
     * Set to true by the one-shot layout listener in setUpMap.
     */
    boolean mapLaidOut = false;
    boolean interactive = true;
    /**
     * Starts at the configured max zoom. Only updateBearing uses it, as the zoom of the
     * bearing-following camera.
     */
    int zoom = MapConfig.getInstance().getMaxZoom();
    /**
     * updateBearing only moves the camera when this is FOLLOW_BEARING.
     */
    MapFragment.MapMode cameraMode = MapConfig.getInstance().getMapMode();
    OrientationSensor compass;
    /**
     * In order, until one filter's accept() returns true.
     */
    List<CameraFilter> cameraListeners = new ArrayList<>();

    private ControllerCallback callback;
    private final List<Object> items = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    TileSourceFactory tileSourceFactory = MapConfig.getInstance().createTileSourceFactory();
    private IconCache iconLoader;

    private Set<MapFragment.MapReadyListener> listeners = new HashSet<>();

    public MapController(ControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing for a null map. Steps run in this order: initialize Maps, create the icon
     * cache, choose the tile source, set location and UI options, place the camera at the default
     * center at zoom 12, install the camera clamp listener, report setup done, and then wait for
     * layout.
     */
    void setUpMap(final Context context, final View view, final GoogleMap map) throws GooglePlayServicesNotAvailableException {
        if (map != null) {
            MapsInitializer.initialize(context);

            iconLoader = new IconCache(context);

            if (!MapConfig.getInstance().isCompassVisible()) {
                // Map type 0 shows no base map, so the tiles come only from the configured
                // overlay.
                map.setMapType(0);
                replaceTileOverlay(context, map);
            }

            if (PermissionUtils.hasFineLocationPermission(context)) {
                map.setMyLocationEnabled(MapConfig.getInstance().isMapInteractive());
            } else {
                // Without fine location permission the my-location layer stays off, and the owner
                // decides how to ask.
                callback.onPermissionMissing();
            }

            map.setIndoorEnabled(false);

            final UiSettings mapSettings;
            mapSettings = map.getUiSettings();
            mapSettings.setMyLocationButtonEnabled(true);
            // Zoom buttons are shown only on devices without multitouch, where pinch zoom is not
            // available.
            mapSettings.setZoomControlsEnabled(!ScreenUtils.hasMultitouch(context));
            mapSettings.setZoomGesturesEnabled(MapConfig.getInstance().isZoomGesturesEnabled());
            mapSettings.setRotateGesturesEnabled(MapConfig.getInstance().isRotateEnabled());
            mapSettings.setTiltGesturesEnabled(MapConfig.getInstance().isTiltEnabled());
            mapSettings.setMapToolbarEnabled(MapConfig.getInstance().isMapToolbarEnabled());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(toLatLng(MapConfig.getInstance().getDefaultCenter()), 12.0F);
            map.moveCamera(cameraUpdate);
            map.setOnCameraChangeListener(createCameraChangeListener(map));
            callback.onMapSetupDone();

            if (view != null) {
                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on the first call, so listeners are
                            // notified exactly once. A listener added after that pass is not
                            // called from here.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            mapLaidOut = true;

                            for (MapFragment.MapReadyListener lst : listeners) {
                                if (lst != null) {
                                    lst.onMapReady2();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Turns off the location layer and drops the callback, so the owner receives no further calls.
     */
    void release(final GoogleMap map) {
        if (map != null) {
            map.setMyLocationEnabled(false);
            callback = null;
        }
    }

    // replaces all tile overlays with the configured one
    void replaceTileOverlay(final Context context, final GoogleMap map) {
        if (map != null) {
            // The configured overlay is built before the loop, and the old overlays are removed
            // before it is added, so the new one is never removed. The loop always reads element 0
            // because each call to remove() is expected to shrink the list.
            TileOverlayOptions tileOverlayOptions = tileSourceFactory.createTileOverlay(context);
            tileOverlayOptions.zIndex(-1.0F);
            while (map.getTileOverlays().size() > 0) {
                TileOverlay tileOverlay = map.getTileOverlays().get(0);
                tileOverlay.remove();
            }
            map.addTileOverlay(tileOverlayOptions);
        }
    }

    /**
     * Enabling restores the interactive set, with tilt kept off. Disabling turns off every gesture
     * with setAllGesturesEnabled. It clears zoom controls only on non-multitouch devices, which
     * are the only devices where they were enabled.
     */
    void setGesturesEnabled(final Context context, final GoogleMap map, boolean gesturesEnabled) {
        if (map != null) {
            UiSettings mapSettings;
            mapSettings = map.getUiSettings();
            interactive = gesturesEnabled;
            if (interactive) {
                mapSettings.setScrollGesturesEnabled(true);
                mapSettings.setMyLocationButtonEnabled(true);
                mapSettings.setZoomControlsEnabled(!ScreenUtils.hasMultitouch(context));
                mapSettings.setZoomGesturesEnabled(true);
                mapSettings.setRotateGesturesEnabled(true);
                mapSettings.setTiltGesturesEnabled(false);
                mapSettings.setCompassEnabled(true);
            } else {
                mapSettings.setMyLocationButtonEnabled(false);
                mapSettings.setCompassEnabled(false);
                mapSettings.setAllGesturesEnabled(false);
                if (!ScreenUtils.hasMultitouch(context)) {
                    mapSettings.setZoomControlsEnabled(false);
                }
            }
        }
    }

    void showArea(final GoogleMap map, final GeoPoint l1, final GeoPoint l2, boolean animate) {
        moveToBounds(map, new LatLngBounds(toLatLng(l1), toLatLng(l2)), animate);
    }

    void moveToBounds(final GoogleMap map, final LatLngBounds bnds, boolean animate) {
        if (map != null) {
            try {
                // Leaves 60 pixels of padding around the bounds. Google Maps throws
                // IllegalStateException for bounds updates before the map has a size, and that
                // case is only logged here.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bnds, 60);
                if (animate)
                    map.animateCamera(cu);
                else {
                    map.moveCamera(cu);
                }

            } catch (IllegalStateException e) {
                LogFacade.error(e, "could not showArea");
            }
        }
    }

    void showPoints(final GoogleMap map, final List<GeoPoint> points) {
        fitPoints(map, points, true);
    }

    /**
     * An empty or null list falls back to the default center. That gives zero-size bounds, and the
     * camera then animates to the default zoom of 16. Null points are skipped.
     */
    void fitPoints(final GoogleMap map, final List<GeoPoint> points, boolean animate) {
        if (map != null) {
            if (points == null || points.isEmpty()) {
                fitPoints(map, Collections.singletonList(MapConfig.getInstance().getDefaultCenter()), animate);
                setZoom(map, MapConfig.getInstance().getDefaultZoom());
            } else {
                // The bounds start inverted so that the first point sets both its min and its max.
                // For example, points (10, 50) and (12, 48) give lon 10..12 and lat 48..50.
                double minLon = 360, maxLon = -360, minLat = 360, maxLat = -360;
                for (GeoPoint p : points) {
                    if (p != null) {
                        minLon = Math.min(p.getLongitude(), minLon);
                        minLat = Math.min(p.getLatitude(), minLat);
                        maxLon = Math.max(p.getLongitude(), maxLon);
                        maxLat = Math.max(p.getLatitude(), maxLat);
                    }
                }
                showArea(map, new GeoPoint(minLon, minLat), new GeoPoint(maxLon, maxLat), animate);
            }
        }
    }

    void moveToPoint(final GoogleMap map, final GeoPoint point, boolean animate) {
        if (map != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLng(toLatLng(point));
            if (animate) {
                map.animateCamera(cu);
            } else {
                map.moveCamera(cu);
            }

        }
    }

    void moveToPointZoom(final GoogleMap map, final GeoPoint point, final int zoomvalue, boolean animate) {
        if (map != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(toLatLng(point), zoomvalue);
            if (animate) {
                map.animateCamera(cu);
            } else {
                map.moveCamera(cu);
            }

        }
    }

    void setZoom(final GoogleMap map, int zoom) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    int getZoom(final GoogleMap map) {
        // Truncates the fractional zoom, so 15.7 becomes 15. Returns -1 when there is no map.
        return map == null ? -1 : (int) map.getCameraPosition().zoom;
    }

    Polyline drawLine(final Context context, final GoogleMap map, final PolyLine polyLine, final int color, float width) {
        return drawLineWithWidth(context, map, polyLine, color, width, MapConfig.getInstance().getLineZIndex());
    }

    /**
     * Returns only the coloured line, but both it and the outline go into the polylines list. The
     * point list is computed once and shared by both.
     */
    Polyline drawLineWithWidth(final Context context, final GoogleMap map, final PolyLine polyLine, final int color, float width, final int zIndex) {
        Polyline mapPolyline = null;
        if (map != null && context != null) {
            Iterable<LatLng> points = toLatLngs(polyLine);
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(color).width(width);
            polylineOptions.addAll(points);
            polylineOptions.zIndex(zIndex);
            mapPolyline = map.addPolyline(polylineOptions);
            polylines.add(mapPolyline);
            if (MapConfig.getInstance().isLineOutlineEnabled()) {
                // wider outline drawn beneath the line
                PolylineOptions outline = new PolylineOptions();
                // With the outline enabled, a width of 10 gives an outline of width 18 at zIndex 0
                // beneath a line at zIndex 1.
                outline.color(MapConfig.getInstance().getLineBackgroundColor(context)).width(1.8f * width);
                outline.addAll(points);
                outline.zIndex(zIndex - 1);
                polylines.add(map.addPolyline(outline));
            }
        }
        return mapPolyline;
    }

    Marker addMarker(final GoogleMap map, final GeoPoint l, final BitmapDescriptor icon) {
        return addAnchoredMarker(map, l, icon, null, null, MapFragment.MarkerAnchor.BOTTOM_CENTER);
    }

    Marker addAnchoredMarker(final GoogleMap map, final GeoPoint l, final BitmapDescriptor icon, final String title, final String snippet, final MapFragment.MarkerAnchor anchor) {
        if (map == null) {
            return null;
        }
        // The horizontal anchor is always 0.5. BOTTOM_CENTER puts the icon's bottom edge on the
        // point, and every other anchor centres the icon on it.
        float anchorY = anchor == MapFragment.MarkerAnchor.BOTTOM_CENTER ? 1 : 0.5f;
        final Marker marker = map.addMarker(createMarkerOptions(l, icon, title, snippet, 0.5f, anchorY));
        markers.add(marker);

        return marker;
    }

    Marker addMarkerWithAnchor(final GoogleMap map, final GeoPoint l, final BitmapDescriptor icon, final String title, final String snippet, float anchorU, float anchorY) {
        if (map == null) {
            return null;
        }
        final Marker marker = map.addMarker(createMarkerOptions(l, icon, title, snippet, anchorU, anchorY));
        markers.add(marker);
        return marker;
    }

    void drawSegment(final Context context, final GoogleMap map, final Segment segment, final int color) {
        // A segment without a vehicle passes a null type. The configured stroke width does not
        // depend on the type.
        drawSegmentWithIcon(context, map, segment, color, MapConfig.getInstance().getLineStrokeWidth(context, segment.getVehicle() == null ? null : segment.getVehicle().getType()));
    }

    void drawSegmentWithIcon(final Context context, final GoogleMap map, final Segment segment, final int color, int strokeWidth) {
        // Segments without a polyline or start point are skipped entirely. Without a vehicle the
        // line keeps the given color unscaled.
        if (map != null && context != null && segment.getPolyLine() != null && segment.getPolyLine().getStartPoint() != null) {
            // With the configured scale of 1 the alpha is unchanged.
            int transparentLineColor = segment.getVehicle() == null ? color : IconResolver.scaleAlpha(color, MapConfig.getInstance().getLineScale(segment.getVehicle().getType()));
            drawLine(context, map, segment.getPolyLine(), transparentLineColor, strokeWidth);
            if (segment.getVehicle() != null) {
                final int res = MapConfig.getInstance().getLineIconRes(segment.getVehicle());
                if (res == 0) {
                    // The marker is added later, from the icon callback, so it can appear after
                    // drawTrip has already fitted the camera.
                    iconLoader.loadRouteIcon(segment.getVehicle(), new IconCache.IconCallback() {
                        @Override
                        public void onIconReady(BitmapDescriptor icon) {
                            addAnchoredMarker(map, segment.getPolyLine().getStartPoint(), icon, null, null, MapConfig.getInstance().getStartAnchor());
                        }
                    });
                } else {
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(res);
                    addAnchoredMarker(map, segment.getPolyLine().getStartPoint(), icon, null, null, MapConfig.getInstance().getStartAnchor());
                }
            }
        }
    }

    void drawTrip(final Context context, final GoogleMap map, Trip trip, boolean canZoom) {
        if (map != null) {
            final List<GeoPoint> points = new ArrayList<>();
            // Each segment is drawn inside its own try, so one failing segment is logged and the
            // rest are still drawn. The vehicle is cast to Line to pick its colour.
            final int l = trip.getSegmentList().size();
            for (int i = 0; i < l; i++) {
                Segment seg = trip.getSegmentList().get(i);
                try {
                    drawSegment(context, map, seg, MapConfig.getInstance().getLineColor(context, (Line) seg.getVehicle()));
                    if (seg.getLocationFrom() != null) {
                        points.add(seg.getLocationFrom().getGeoPoint());
                    }
                    if (seg.getLocationTo() != null) {
                        points.add(seg.getLocationTo().getGeoPoint());
                    }
                    // Only the last segment gets an end marker, placed at its polyline's end point
                    // with the configured end anchor.
                    if (i == l - 1) {
                        // draw stop marker
                        if (seg.getVehicle() != null) {
                            final int iconRes = MapConfig.getInstance().getStopIconRes(seg.getVehicle().getType());
                            if (iconRes != 0) {
                                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(iconRes);
                                addAnchoredMarker(map, seg.getPolyLine().getEndPoint(), icon, null, null, MapConfig.getInstance().getEndAnchor());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogFacade.error(e, "could not draw segment " + seg);
                }
            }

            // Fits the camera with animation to every from and to location collected above.
            if (canZoom) {
                showPoints(map, points);
            }
        }
    }

    /**
     * Stores the camera under "camera_position", and restoreCameraPosition reads the same key
     * back.
     */
    Bundle saveCameraPosition(final GoogleMap map) {
        return map == null ? null : new Bundler()
                .putParcelable("camera_position", map.getCameraPosition()).getBundle();
    }


    void restoreCameraPosition(final GoogleMap map, final Bundle instanceState) {
        if (map != null && instanceState != null && instanceState.containsKey("camera_position")) {
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition((CameraPosition) instanceState.getParcelable("camera_position"));
            map.moveCamera(cu);
        }
    }

    static LatLng toLatLng(final GeoPoint loc) {
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    // skips points closer to the previous point than the configured minimum distance
    static Iterable<LatLng> toLatLngs(final PolyLine points) {
        ArrayList<LatLng> ret = new ArrayList<>();
        if (points != null) {
            GeoPoint last = null;
            for (GeoPoint p : points.getPoints()) {
                // last is updated on every point, so each point is compared with the previous
                // input point, not the previous kept one. With a minimum of 5 and points spaced 3
                // apart, every point after the first is dropped.
                if (last == null || (p.distanceTo(last) >= MapConfig.getInstance().getMinPointDistance())) {
                    ret.add(toLatLng(p));
                }
                last = p;
            }
        }
        return ret;
    }

    void addListener(MapFragment.MapReadyListener target) {
        listeners.add(target);
    }

    /**
     * Only non-null values are set on the options, while the anchor is always applied.
     */
    MarkerOptions createMarkerOptions(GeoPoint l, BitmapDescriptor icon, String title, String snippet, float anchorU, float anchorY) {
        MarkerOptions ret = new MarkerOptions();
        if (l != null) {
            ret.position(toLatLng(l));
        }
        if (icon != null) {
            ret.icon(icon);
        }
        if (title != null) {
            ret.title(title);
        }
        if (snippet != null) {
            ret.snippet(snippet);
        }
        ret.anchor(anchorU, anchorY);
        return ret;
    }

    /**
     * Uses the compass azimuth rather than the argument. It keeps the current target and applies
     * the controller's zoom field.
     */
    void updateBearing(final GoogleMap map, double azimuth) {
        if (cameraMode == MapFragment.MapMode.FOLLOW_BEARING) {
            if (map != null) {
                float az = (float) compass.getAzimuth();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(map.getCameraPosition().target).bearing(az).zoom(zoom).build()));
            }
        }
    }

    private GoogleMap.OnCameraChangeListener createCameraChangeListener(final GoogleMap map) {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                // When the zoom is out of range, the camera animates back to the tile source
                // limit, and the filters are skipped for this change. The animation fires a new
                // camera change that is then in range.
                if (zoom > tileSourceFactory.getMaxZoom()) {
                    setZoom(map, tileSourceFactory.getMaxZoom());
                    return;
                } else if (zoom < tileSourceFactory.getMinZoom()) {
                    setZoom(map, tileSourceFactory.getMinZoom());
                    return;
                }
                // This refers to the same list, not a copy.
                List<CameraFilter> copy = cameraListeners;
                for (CameraFilter cl : copy) {
                    if (cl != null) {
                        if (cl.accept(cameraPosition)) {
                            break;
                        }
                    }
                }
            }
        };
    }


    public interface ControllerCallback {
        void onPermissionMissing();
        void onMapSetupDone();
    }

}
