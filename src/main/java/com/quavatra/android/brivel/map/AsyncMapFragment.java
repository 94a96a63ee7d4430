/*
 * Runs every map operation through getExtendedMapAsync, so each request waits for the map instance
 * and is then passed to a shared MapController. The constructor creates the controller through an
 * overridable factory. onActivityCreated gives it an OrientationSensor and queues setup through
 * initMap, and onDestroy queues a callback that releases the controller and sets the field to
 * null. Because queued callbacks can run after that release, each one re-checks mapController and
 * does nothing once it is null. Results such as zoom, markers and saved camera state come back
 * through Consumer callbacks instead of return values.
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

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.quavatra.android.brivel.base.function.Consumer;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.brivel.map.overlay.CameraFilter;
import com.quavatra.android.brivel.map.overlay.OrientationSensor;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * A map fragment that obtains the map asynchronously and runs every map operation once the map is ready.
 */
public class AsyncMapFragment extends SupportMapFragment implements MapController.ControllerCallback {
    /**
     * Shared by the lifecycle methods and every queued map callback; only the destroy callback
     * sets it to null.
     */
    protected MapController mapController;

    public AsyncMapFragment() {
        // Called from the constructor, so a subclass override of createMapController runs before
        // that subclass's own field initializers.
        mapController = createMapController();
    }

    /**
     * Subclasses may return a different controller; the fragment passes itself as the
     * ControllerCallback.
     */
    protected MapController createMapController() {
        return new MapController(this);
    }

    /**
     * If setup reports missing Play Services, the host activity is finished. A SecurityException
     * is only logged, so the map stays unset until onRequestPermissionsResult calls initMap again.
     * Any other exception is logged and swallowed.
     */
    protected void initMap() {
        LogFacade.error("Initializing map fragment async");
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                try {
                    mapController.setUpMap(getContext(), getView(), googleMap);
                } catch (GooglePlayServicesNotAvailableException e1) {
                    LogFacade.error(e1, "play services not available");
                    Toast.makeText(getActivity(), "Google Play Services not available. Quitting", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                } catch (SecurityException e1) {
                    LogFacade.error(e1, "Permission not granted yet");
                } catch (Exception e1) {
                    LogFacade.error(e1, "error while initialising map view");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Setup is retried only for request code 244 when exactly one permission came back
        // granted; any other result leaves the map unset.
        if (requestCode == 244) {
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMap();
            }
        }
    }

    /**
     * Left empty, so in this class only onRequestPermissionsResult reacts to a permission outcome.
     */
    @Override
    public void onPermissionMissing() {
    }

    /**
     * Runs when a new tile source factory is set, so the overlay of the old source is replaced.
     */
    private void replaceTileOverlay() {
        // The factory is read from the controller when the callback runs, so if several
        // replacements are queued before the map is ready, all of them use the factory set last.
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.replaceTileOverlay(getContext(), googleMap);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An overlay from getOverlayView is placed above the map. Without its own layout params it
        // wraps its content and sits bottom-centred.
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
        // The sensor is built here because it needs the activity. Heading changes go through
        // getExtendedMapAsync, so bearing updates wait for the map and stop once the controller is
        // released.
        if(mapController!=null) {
            mapController.compass = new OrientationSensor(getActivity());
            mapController.compass.setHeadingListener(new OrientationSensor.HeadingListener() {
                @Override
                public void onHeadingChanged(final double azimuth) {
                    getExtendedMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            if(mapController!=null) {
                                mapController.updateBearing(googleMap, azimuth);
                            }
                        }
                    });
                }
            });
        }

        // Each call to onActivityCreated queues a new setup after the compass has been attached.
        initMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapController !=null) {

            // The compass runs only while the fragment is started and the camera mode is
            // FOLLOW_BEARING; onStop checks the same mode before stopping it.
            if(mapController.cameraMode==MapFragment.MapMode.FOLLOW_BEARING) {
                mapController.compass.start();
            }
        }
    }

    @Override
    public void onStop() {
        if(mapController !=null) {
            if(mapController.cameraMode==MapFragment.MapMode.FOLLOW_BEARING) {
                mapController.compass.stop();
            }
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        // A transparent full-size FrameLayout is added as a child of the base view; the base view
        // must be a ViewGroup for this cast.
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) baseView).addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return baseView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release is queued rather than done at once. When it runs, it nulls the controller, so
        // any map operation queued later turns into a no-op.
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.release(googleMap);
                    mapController = null;
                }
            }
        });
    }

    /**
     * Subclasses override this to supply a view drawn over the map; the default null adds nothing.
     */
    protected View getOverlayView() {
        return null;
    }

    @Override
    public void onMapSetupDone() {

    }

    /**
     * Applied at once rather than queued; after the controller is released, the filter is silently
     * dropped.
     */
    public void addCameraFilter(CameraFilter filter) {
        if(mapController !=null) {
            mapController.cameraListeners.add(filter);
        }
    }

    public void setGesturesEnabled(final boolean enabled) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.setGesturesEnabled(getContext(), googleMap, enabled);
                }
            }
        });
    }

    public void centerOn(final GeoPoint point, final boolean animate) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.moveToPoint(googleMap, point, animate);
                }
            }
        });
    }

    public void centerOnWithZoom(final com.quavatra.android.brivel.entities.common.GeoPoint point, final int zoom, final boolean animate) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.moveToPointZoom(googleMap, point, zoom, animate);
                }
            }
        });
    }

    /**
     * The factory is stored at once, but replacing the tile overlay waits until the map is ready.
     */
    public void setTileSourceFactory(TileSourceFactory factory) {
        // After release, the factory is discarded, but replaceTileOverlay still queues a callback,
        // which then does nothing.
        if(mapController !=null) {
            mapController.tileSourceFactory = factory;
        }

        replaceTileOverlay();
    }

    public void setZoom(final int zoom) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.setZoom(googleMap, zoom);
                }
            }
        });
    }

    /**
     * The zoom is delivered later. The consumer may be null, and it is never called if the
     * controller was released before the map was ready.
     */
    public void getZoom(final Consumer<Integer> consumer) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    int zoomLevel = mapController.getZoom(googleMap);
                    if(consumer != null) {
                        consumer.accept(zoomLevel);
                    }
                }
            }
        });
    }

    /**
     * The new marker is handed to the consumer only if the controller still exists when the map is
     * ready, so callers must not depend on receiving it.
     */
    public void addMarker(final GeoPoint point, final BitmapDescriptor icon, final Consumer<Marker> consumer) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController !=null) {
                    Marker marker = mapController.addMarker(googleMap, point, icon);
                    if (consumer != null) {
                        consumer.accept(marker);
                    }
                }
            }
        });
    }

    /**
     * Takes one of the MarkerAnchor presets and passes it on to the controller's
     * addAnchoredMarker.
     */
    public void addMarkerWithInfo(final GeoPoint point, final BitmapDescriptor icon, final String title, final String snippet, final MapFragment.MarkerAnchor anchor, final Consumer<Marker> consumer) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    Marker marker = mapController.addAnchoredMarker(googleMap, point, icon, title, snippet, anchor);
                    if (consumer != null) {
                        consumer.accept(marker);
                    }
                }
            }
        });
    }

    /**
     * Takes the two anchor values directly instead of a MarkerAnchor preset.
     */
    public void addMarkerWithAnchor(final GeoPoint point, final BitmapDescriptor icon, final String title, final String snippet, final float anchorU, final float anchorV, final Consumer<Marker> consumer) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                if(mapController!=null) {
                    Marker marker = mapController.addMarkerWithAnchor(googleMap, point, icon, title, snippet, anchorU, anchorV);
                    if (consumer != null) {
                        consumer.accept(marker);
                    }
                }
            }
        });
    }

    /**
     * Drawing needs the fragment's context as well as the map, and it is skipped after release.
     */
    public void showTrip(final Trip myTrip, final boolean animate) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.drawTrip(getContext(), googleMap, myTrip, animate);
                }
            }
        });
    }

    /**
     * Answers at once without waiting for the map. It is true only while the controller exists and
     * has set its mapLaidOut flag.
     */
    public boolean isMapReady() {
        return mapController!=null && mapController.mapLaidOut;
    }

    /**
     * The controller writes the camera position into a Bundle; restoreState takes that same Bundle
     * back.
     */
    public void captureState(final Consumer<Bundle> consumer) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    Bundle b = mapController.saveCameraPosition(googleMap);
                    if (consumer != null) {
                        consumer.accept(b);
                    }
                }
            }
        });
    }

    /**
     * Expects a Bundle delivered earlier by captureState; the restore waits until the map is
     * ready.
     */
    public void restoreState(final Bundle state) {
        getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(mapController!=null) {
                    mapController.restoreCameraPosition(googleMap, state);
                }
            }
        });
    }


    /**
     * Registered on the controller at once rather than queued; it is dropped after release.
     */
    public void addMapReadyListener(MapFragment.MapReadyListener listener) {
        if(mapController!=null) {
            mapController.addListener(listener);
        }
    }
}
