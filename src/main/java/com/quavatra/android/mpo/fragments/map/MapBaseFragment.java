/*
 * loads pois from the server, waits until the marker icons for every poi category and the cluster
 * renderer's own icons are settled, and only then puts the pois on a map fragment hosted as a
 * child fragment. loadPois issues the request; onRoot stores pois, visiblePois and poiCategoryIds,
 * onData starts IconCache.loadAll, and IconCache counts pending loads so that showPois runs when
 * that count reaches zero. the map fragment is created lazily and kept across recreation through
 * the child fragment manager. its camera state is captured on stop and reapplied once the map is
 * ready again.
 */
package com.quavatra.android.mpo.fragments.map;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;

import com.quavatra.android.brivel.base.function.Consumer;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.PoiMapper;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.quavatra.android.brivel.map.poi.AsyncLocationMapFragment;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request2.StaticUrlBuilder;
import com.quavatra.android.brivel.util.MarkerLoadListener;
import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.map.overlay.ClusterMarkerManager;
import com.quavatra.android.mpo.fragments.map.overlay.SatelliteLabelTiles;
import com.quavatra.android.mpo.locationsearch.BitmapTask;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * base fragment for maps showing pois.
 * handles loading the pois and the icons of their markers.
 */
public abstract class MapBaseFragment extends BaseFragment implements MapFragment.MapReadyListener {
    /**
     * false means the monitor tile source is active; each click of the layer button flips this
     * flag and swaps the tile source to match.
     */
    protected boolean layerToggled = false;
    /**
     * the two tile sources the layer button switches between; the monitor one is built from the
     * app's map settings.
     */
    protected final TileSourceFactory normalLayerMode = new SatelliteLabelTiles();
    protected final TileSourceFactory monitorLayerMode = MapSettings.getInstance().createTileSourceFactory();
    /**
     * logged with each request and replaced by computeZoom's result whenever a center is known;
     * 750 until then.
     */
    protected int radius = 750;
    protected AsyncLocationMapFragment mapFragment;
    /**
     * cleared in onStop, so the map has to report readiness again after a restart.
     */
    protected boolean mapLoaded;
    /**
     * both lists come from one response: pois are handed to the map fragment in showPois,
     * visiblePois become cluster markers in drawClusters.
     */
    protected List<PoiLocation> pois;
    protected List<PoiLocation> visiblePois;
    protected List<Long> poiCategoryIds;
    /**
     * while null, the first location fix centers the map and computeZoom is skipped for loaded
     * pois.
     */
    protected GeoPoint center;
    protected float zoom;
    protected ClusterMarkerManager clusterRenderer;
    /**
     * camera state captured in onStop and reapplied in onMapReady2, so returning to the fragment
     * keeps the previous view.
     */
    protected Bundle savedMapState;
    /**
     * static fallbacks shared by all instances, returned by iconFor when a category icon is not
     * cached.
     */
    protected static BitmapDescriptor defaultIcon;
    protected static BitmapDescriptor stopIcon;
    /**
     * created in onActivityCreated; before that iconFor ends in its NullPointerException handler
     * and uses the fallback icons.
     */
    protected IconCache iconCache;
    /**
     * the single outstanding poi request; a new loadPois or onStop cancels it so an older response
     * cannot overwrite newer state.
     */
    private ServerRequest poiRequest;
    private View layerButton;
    private View.OnClickListener layerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // toggled true selects normalLayerMode, false selects monitorLayerMode.
            layerToggled = !layerToggled;
            mapFragment.setTileSourceFactory(layerToggled ? normalLayerMode : monitorLayerMode);
        }
    };
    private GoogleMap.OnMapLongClickListener longClickListener = new GoogleMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng point) {
            // converts the Maps LatLng into a GeoPoint, passing longitude before latitude, and
            // forwards it to the overridable onMapLongClick2.
            onMapLongClick2(new GeoPoint(point.longitude, point.latitude));
        }
    };

    public MapBaseFragment(String name) {
        super(name);
    }

    public MapBaseFragment(String name, boolean locationEnabled, boolean level,
                           boolean sensors) {
        super(name, locationEnabled, level, sensors);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // after recreation the child fragment manager still holds the old map fragment; restoring
        // the reference makes addMapFragment skip creating and adding a second one.
        if (savedInstanceState != null) {
            try {
                if (getChildFragmentManager() != null)
                    mapFragment = (AsyncLocationMapFragment) getChildFragmentManager().getFragment(
                            savedInstanceState, "map_fragment");
            } catch (NullPointerException ne) {
                // a failed restore only leaves mapFragment null, so addMapFragment creates a fresh
                // one.
                LogFacade.error(ne, "couldn't restore map instance state");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a new cache per activity creation, so category icons are fetched again after recreation.
        iconCache = new IconCache();
        addMapFragment();

        layerButton = getView().findViewById(R.id.ft_mpo_map_layer_button);
        if (((MapSettings) MapSettings.getInstance()).showsCopyright()) {
            layerButton.setOnClickListener(layerClickListener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // repeated here so a map fragment is added if play services became available after the
        // first attempt.
        addMapFragment();

        boolean hasPlayServices = isPlayServicesAvailable();
        boolean hasCopyright = ((MapSettings) MapSettings.getInstance()).showsCopyright();
        getView().findViewById(R.id.ft_mpo_map_space).setVisibility(ViewUtils.visibilityOrInvisible(hasPlayServices));
        layerButton.setVisibility(ViewUtils.visibilityOrGone(hasCopyright && hasPlayServices));

        View playServicesError = getView().findViewById(R.id.ft_mpo_play_services_error);
        if (playServicesError != null) {
            // the error view is optional in the layout and shown only while play services are
            // missing.
            playServicesError.setVisibility(ViewUtils.visibilityOrGone(!isPlayServicesAvailable()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // stored under the same key onCreate reads back.
        if (mapFragment != null && outState != null) {
            getChildFragmentManager().putFragment(outState, "map_fragment", mapFragment);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (poiRequest != null) {
            poiRequest.cancel();
        }
        if (mapFragment
                != null) {
            // the map's current state arrives through this callback and is kept for onMapReady2.
            mapFragment.captureState(new Consumer<Bundle>() {
                @Override
                public void accept(Bundle state) {
                    savedMapState = state;
                }
            });
            // gestures are switched back on when leaving, whatever a subclass had set.
            mapFragment.setGesturesEnabled(true);
        }
        mapLoaded = false;

    }

    @Override
    protected void onLocation(Location location) {
        // only a fix arriving while no center is set and the map is ready moves the camera, to
        // zoom 15; later fixes leave it alone once a center exists.
        if (center == null && mapFragment.isMapReady()) {
            mapFragment.centerOnWithZoom(new GeoPoint(location), 15, true);
        }
    }

    @Override
    public void onMapReady2() {
        // reapplies the camera captured in onStop before the long click listener is attached.
        if (savedMapState != null) {
            mapFragment.restoreState(savedMapState);
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    // long presses on the map are routed to onMapLongClick2 through
                    // longClickListener.
                    googleMap.setOnMapLongClickListener(longClickListener);
                }
            }
        });
    }

    /**
     * puts the map fragment into the layout if play services are available
     */
    protected void addMapFragment() {
        // without play services nothing is added and mapFragment stays null.
        if (isPlayServicesAvailable()) {
            if (mapFragment == null) {
                mapFragment = createMapFragment();
                // replace swaps out whatever fragment already sits in the map space.
                getChildFragmentManager().beginTransaction().replace(R.id.ft_mpo_map_space,
                        mapFragment).commit();
            }
        }
    }

    public void setLayerButtonVisibility(int visibility) {
        if (((MapSettings) MapSettings.getInstance()).showsCopyright()) {
            layerButton.setVisibility(visibility);
        }
    }

    /**
     * creates the map fragment that is put into the map space.
     */
    protected abstract AsyncLocationMapFragment createMapFragment();

    protected abstract void onLoadError(Throwable throwable);

    protected abstract void setLoading(boolean loading);

    protected abstract void reloadPois();

    /**
     * loads the pois for the given url and puts them on the map once their icons are loaded.
     */
    protected void loadPois(String url) {
        // the given url is passed to StaticUrlBuilder unchanged; the request's callbacks set the
        // loading state, store the response and start icon loading.
        StaticUrlBuilder builder = new StaticUrlBuilder(url, "location");
        LogFacade.debug("updating pois on map with center " + center + " at radius "
                + radius);
        // only the latest request may deliver, so the previous one is cancelled first.
        if (poiRequest != null) {
            poiRequest.cancel();
        }
        poiRequest = new ServerRequest(getActivity(), builder);
        AsyncResponseCallback resp = new AsyncResponseCallback(
                JsonResponseRoot.class) {
            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onError(Throwable t) {
                LogFacade.error(t, "error");
                onLoadError(t);
            }

            @Override
            protected void onRoot(JsonResponseRoot response) {
                super.onRoot(response);
                // the first list holds all pois for the map fragment, the second the ones drawn as
                // cluster markers.
                Pair<List<PoiLocation>, List<PoiLocation>> mapped = PoiMapper
                        .splitPoiLocations(response.getData().getPois());
                pois = mapped.first;
                visiblePois = mapped.second;
                poiCategoryIds = PoiMapper.extractCategoryIds(response.getData().getPoiCategories());
                // radius becomes the distance to the farthest poi; pois at 300 and 1200 from the
                // center give 1200.
                if (center != null) {
                    radius = computeZoom(center, pois);
                }

            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                // starts icon loading; the pois are put on the map later, when the last icon has
                // reported back.
                iconCache.loadAll();
                // subclasses are notified as soon as data is stored, before the icons are ready.
                onPoisLoaded();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                setLoading(false);
            }
        };
        poiRequest.get(resp);
    }

    protected void onPoisLoaded() {
        // empty by default, called after the poi data arrived
    }

    /**
     * largest distance from the given center to any of the pois, 750 if there is none
     */
    protected int computeZoom(GeoPoint source, List<PoiLocation> pois) {
        // pois without a geopoint are logged and skipped; an empty list, or one where every
        // distance is zero, yields 750.
        int result = 0;
        for (PoiLocation p : pois) {
            if (p.getGeoPoint() != null) {
                int distance = source.distanceTo(p.getGeoPoint());
                if (distance > result) {
                    result = distance;
                }
            } else {
                LogFacade.error(p + " has no geopoint");
            }
        }
        // for example, two pois both sitting exactly on the center give a maximum of 0 and so 750.
        return (result == 0) ? 750 : result;
    }

    /**
     * called from IconCache.onIconLoaded once all icons are settled; markers are cleared first so
     * repeated loads do not stack up.
     */
    private void showPois() {
        mapFragment.clearMarkers();
        mapFragment.setLocations(pois);
        drawClusters();
        onPoisShown();
    }

    /**
     * hook called after the pois were put on the map
     */
    protected void onPoisShown() {
    }

    protected BitmapDescriptor iconFor(PoiLocation poi) {
        try {
            // a missing cache or a null category id makes this lookup throw, and both cases land
            // in the catch and fall through to the fallbacks.
            BitmapDescriptor icon = iconCache.get(poi.getCategoryId());
            if (icon != null) {
                return icon;
            } else {
                LogFacade.error("icon for " + poi.getId() + " is not in cache");
            }
        } catch (NullPointerException ne) {
            LogFacade.error("no icon for id " + poi.getId() + " in memory");
        }

        // fallback: pois in the stop category get stopIcon, all others defaultIcon.
        if (poi.getCategoryId().equals(com.quavatra.android.brivel.entities.common.Location.STOP_CATEGORY)) {
            return stopIcon;
        }
        return defaultIcon;
    }

    protected void onMapLongClick2(GeoPoint geoPoint) {
        // empty by default, subclasses may react to long clicks
    }

    /**
     * rebuilds every cluster marker from visiblePois and does nothing until a cluster renderer is
     * set.
     */
    public void drawClusters() {
        try {
            if (clusterRenderer != null) {
                clusterRenderer.clearMarkers();
                if (visiblePois != null && visiblePois.size() > 0) {
                    for (PoiLocation poi : visiblePois) {
                        // the poi id must parse as an int; any exception is caught below, which
                        // stops the remaining pois while markers already added stay. TYPE_STOP
                        // pois get the stop marker type, all others the poi type.
                        clusterRenderer.addMarker(Integer.parseInt(poi.getId()),
                                MapFragment.toLatLng(poi.getGeoPoint()),
                                poi.getClusterType().equals(com.quavatra.android.brivel.entities.common.Location.TYPE_STOP)
                                        ? ClusterMarkerManager.MarkerType.stop
                                        : ClusterMarkerManager.MarkerType.poi);
                    }
                }
            }
        } catch (Exception e) {
            LogFacade.error(e, "could not draw cluster icon");
        }
    }

    /**
     * holds one BitmapDescriptor per category id and counts outstanding loads, so the pois are
     * shown once the last icon has either loaded or failed.
     */
    protected class IconCache {
        private LruCache<Long, BitmapDescriptor> bitmapLruCache;
        /**
         * number of onIconLoaded calls still expected; showPois runs when it drops to zero.
         */
        private int pendingLoads;

        public IconCache() {
            // the capacity is an eighth of the heap limit in kilobytes, but every entry weighs 3,
            // so a 256 MB limit gives 262144 / 8 = 32768 units, room for 10922 icons.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            bitmapLruCache = new LruCache<Long, BitmapDescriptor>(cacheSize) {
                @Override
                protected int sizeOf(Long key, BitmapDescriptor bitmap) {
                    return entrySize(key, bitmap);
                }

                protected int entrySize(Long key, BitmapDescriptor bitmap) {
                    return 3;
                }
            };

        }

        /**
         * the first descriptor stored for an id is kept and later puts for that id are ignored;
         * the get also marks the entry as recently used.
         */
        public void put(Long id, BitmapDescriptor descriptor) {
            if (get(id)
                    == null) {
                bitmapLruCache.put(id, descriptor);
            }
        }

        public BitmapDescriptor get(Long id) {
            return bitmapLruCache.get(id);
        }

        /**
         * sets the pending count before any load is started, so callbacks that finish early still
         * count down from the right total.
         */
        public void loadAll() {
            if (poiCategoryIds == null || clusterRenderer == null) {
                // nothing to load, finish right away
                pendingLoads = 1;
                onIconLoaded();
                return;
            }

            // one count per category id plus one for the cluster renderer's icon callback; three
            // ids give 4, and showPois waits for four calls.
            pendingLoads = poiCategoryIds.size();
            // one more for the icons loaded callback of the cluster renderer
            pendingLoads++;
            clusterRenderer.loadIcons(new ClusterMarkerManager.IconsLoadedListener() {
                @Override
                public void onReady() {
                    onIconLoaded();
                }
            });
            if (pendingLoads
                    == 0) {
                onIconLoaded();
            } else {
                // each loadIcon reports back through onIconLoaded when the icon was already
                // cached, failed, or was converted and stored.
                for (Long id : poiCategoryIds) {
                    loadIcon(id);
                }
            }
        }

        private void loadIcon(final Long id) {
            // an already cached icon counts as done immediately without a fetch.
            if (bitmapLruCache.get(id) == null) {
                ImageCacheHolder.getInstance().fetch(ImageUrls.getCategoryIconUrl(id), new
                        MarkerLoadListener() {
                            @Override
                            public void onPrepare(String iconUrl) {
                                LogFacade.debug("loading " + iconUrl);
                            }

                            @Override
                            public void onError(String iconUrl, Throwable t) {
                                // a failed icon still counts as finished, so the pois appear with
                                // the fallback icon from iconFor.
                                onIconLoaded();
                            }

                            @Override
                            public void onSuccess(String iconUrl, Bitmap bitmap) {
                                LogFacade.debug("complete " + iconUrl);
                                if (getActivity() != null) {
                                    // the fetched bitmap passes through BitmapTask before being
                                    // wrapped in a descriptor and cached.
                                    new BitmapTask(getActivity()) {
                                        @Override
                                        protected void onPostExecute(Bitmap result) {
                                            onBitmapReady(result);
                                        }

                                        protected void onBitmapReady(Bitmap bitmap) {
                                            super.onPostExecute(bitmap);
                                            // stored before the count drops, so showPois already
                                            // finds the icon in the cache.
                                            put(id, BitmapDescriptorFactory.fromBitmap(bitmap));
                                            onIconLoaded();
                                        }
                                    }.startTask(new Bitmap[]{bitmap});
                                }
                            }
                        });
            } else {
                onIconLoaded();
            }
        }

        protected void onIconLoaded() {
            pendingLoads--;
            LogFacade.debug("load count " + pendingLoads);
            // without a view the count still reaches zero but nothing is drawn.
            if (pendingLoads == 0 && getView() != null) {
                showPois();
            }
        }
    }
}
