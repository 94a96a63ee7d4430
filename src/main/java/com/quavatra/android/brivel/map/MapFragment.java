/*
 * Accesses the map synchronously: it takes the map straight from getExtendedMap and hands it to a
 * MapController, so setup, bearing updates and release all assume the map is already available. It
 * also declares the marker anchors, camera modes and map-ready listener that the controller and
 * the async fragment use. The order of lifecycle calls matters here. The compass is attached in
 * onActivityCreated before initMap runs, it is started and stopped only in FOLLOW_BEARING mode,
 * and onDestroy releases the controller and nulls the field.
 */
package com.quavatra.android.brivel.map;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidmapsextensions.SupportMapFragment;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.map.overlay.OrientationSensor;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.LatLng;

/**
 * A map fragment that accesses the map directly on the UI thread.
 */
public class MapFragment extends SupportMapFragment implements MapController.ControllerCallback {

    /**
     * Set in the constructor and nulled in onDestroy. No method here checks it for null, so every
     * method depends on being called before destruction.
     */
    protected MapController mapController;

    /**
     * Anchor presets that AsyncMapFragment.addMarkerWithInfo passes to the controller.
     */
    public enum MarkerAnchor {
        BOTTOM_CENTER,
        CENTER
    }

    public interface MapReadyListener {

        void onMapReady2();
    }

    /**
     * Of these modes, this class tests only FOLLOW_BEARING, which decides whether the compass is
     * started and stopped.
     */
    public enum MapMode {
        DEFAULT,
        FOLLOW_BEARING,
        FOLLOW_LOCATION
    }

    public MapFragment() {
        mapController = createMapController();
    }

    protected MapController createMapController() {
        return new MapController(this);
    }

    /**
     * Unlike the async version, this method throws instead of catching, and each caller handles
     * the failures itself.
     */
    protected void initMap() throws GooglePlayServicesNotAvailableException {
        mapController.setUpMap(getContext(), getView(), getExtendedMap());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Setup is retried only for request code 244 when exactly one permission came back
        // granted.
        if (requestCode == 244) {
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    initMap();
                } catch (GooglePlayServicesNotAvailableException e) {
                    LogFacade.error(e, "play services not available");
                    Toast.makeText(getActivity(), "Google Play Services not available. Quitting", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } catch (SecurityException e) {
                    LogFacade.error(e, "Permission not granted yet");
                } catch (Exception e) {
                    LogFacade.error(e, "error while initialising map view");
                }
            }
        }
    }

    @Override
    public void onPermissionMissing() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(view!=null) {
            View overlayView = getOverlayView();
            if (overlayView != null) {

                ViewGroup.LayoutParams layoutParams = overlayView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
                }
                // The view must be a FrameLayout, or this cast throws ClassCastException.
                FrameLayout frame = (FrameLayout) view;
                frame.addView(overlayView, layoutParams);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapController.compass = new OrientationSensor(getActivity());
        mapController.compass.setHeadingListener(new OrientationSensor.HeadingListener() {
            @Override
            public void onHeadingChanged(double azimuth) {
                // Each heading change fetches the map synchronously instead of waiting for
                // readiness.
                mapController.updateBearing(getExtendedMap(), azimuth);
            }
        });
        try {
            // A SecurityException leaves the map unset until the permission result calls initMap
            // again.
            initMap();
        } catch (GooglePlayServicesNotAvailableException e) {
            LogFacade.error(e, "play services not available");
            Toast.makeText(getActivity(), "Google Play Services not available. Quitting", Toast.LENGTH_LONG).show();
            getActivity().finish();
        } catch (SecurityException e) {
            LogFacade.error(e, "Permission not granted yet");
        }  catch (Exception e) {
            LogFacade.error(e, "error while initialising map view");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The compass runs only in FOLLOW_BEARING mode; onStop checks the same mode before
        // stopping it.
        if(mapController.cameraMode==MapMode.FOLLOW_BEARING) {
            mapController.compass.start();
        }
    }

    @Override
    public void onStop() {
        if(mapController.cameraMode==MapMode.FOLLOW_BEARING) {
            mapController.compass.stop();
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) baseView).addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is released before it is dropped; any later callback that touches the
        // controller will throw.
        mapController.release(getExtendedMap());
        mapController = null;
    }

    /**
     * A static pass-through, so callers can convert a point without holding a controller.
     */
    public static LatLng toLatLng(GeoPoint point) {
        return MapController.toLatLng(point);
    }

    /**
     * Subclasses override this to put a view over the map; the default null adds nothing.
     */
    protected View getOverlayView() {
        return null;
    }

    @Override
    public void onMapSetupDone() {

    }
}
