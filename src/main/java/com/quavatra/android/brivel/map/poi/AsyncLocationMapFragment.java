/*
 * Shows a list of points of interest as markers on a map that is obtained asynchronously, and
 * forwards marker and info-window taps to a PoiSelectionListener. setLocations stores the list and
 * adds the markers now or once the map is ready. Each marker's callback records it in
 * markerLocations, which the click handlers use to tell POI markers from other markers. The
 * PoiMapController from createMapController holds the clustering flag and receives a clusterer
 * built with ClusterIconProvider when the map arrives.
 */
package com.quavatra.android.brivel.map.poi;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.OnMapReadyCallback;
import com.quavatra.android.brivel.base.function.Consumer;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.map.AsyncMapFragment;
import com.quavatra.android.brivel.map.MapController;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.ClusterIconProvider;
import com.quavatra.android.res.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncLocationMapFragment extends AsyncMapFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
	
	public interface PoiSelectionListener {
		/**
		 * @return true if the event was consumed, false if default behaviour should happen
		 */
		public boolean onMarkerClick(Marker marker);
		/**
		 * @return true if the event was consumed, false if default behaviour should happen
		 */
		public boolean onPoiClick(PoiLocation poi);
		public void onPoiInfoClick(PoiLocation poi);
	}
	
	private PoiSelectionListener poiListener;
	private boolean showLabels;
	private LocationMapFragment.PoiIconResolver iconResolver;
	/**
	 * Filled only by the callbacks from addMarker, so a marker missing here is treated as an
	 * ordinary marker.
	 */
	protected final Map<Marker, PoiLocation> markerLocations = new HashMap<Marker, PoiLocation>();
	protected List<? extends PoiLocation> poiLocations;
	
	private PoiMapController getMapController() {
		return (PoiMapController) mapController;
	}
	
	@Override
	protected MapController createMapController() {
		return new PoiMapController(this);
	}
	
	@Override
	protected void initMap() {
		super.initMap();
		getExtendedMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				PoiMapController controller = getMapController();
				// When no controller exists at the moment the map is delivered, no clusterer is
				// attached.
				if (controller != null) {
					controller.attachClusterer(googleMap, new ClusteringSettings().enabled(isClusteringEnabled()).clusterOptionsProvider(new ClusterIconProvider(getResources())));
				}
			}
		});
	}

	@Override
	public void onMapSetupDone() {
		// Both click listeners are registered only when the map has been delivered, and both point
		// at this fragment.
		getExtendedMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				googleMap.setOnMarkerClickListener(AsyncLocationMapFragment.this);
				googleMap.setOnInfoWindowClickListener(AsyncLocationMapFragment.this);
			}
		});
	}

	public void setPoiListener(PoiSelectionListener poiListener) {
		this.poiListener = poiListener;
	}
	
	public void setLocations(List<? extends PoiLocation> locations) {
		this.poiLocations = locations;
		// The ready listener reads poiLocations when it runs, not the list passed to this call, so
		// it adds markers for whichever list was set last.
		if (isMapReady()) {
			addPoiMarkers();
		} else {
			addMapReadyListener(new MapFragment.MapReadyListener() {
				
				@Override
				public void onMapReady2() {
					addPoiMarkers();
				}
			});
		}
	}

	protected void addPoiMarkers() {
		if (poiLocations != null) {
			for (final PoiLocation location : poiLocations) {
				// The loop variable is final, so each callback links its own marker to its own
				// POI.
				addMarker(location, new Consumer<Marker>() {
					
					@Override
					public void accept(Marker arg) {
						markerLocations.put(arg, location);
					}
				});
			}
		}
	}
	
	protected void addMarker(Location loc, Consumer<Marker> callback) {
		// A resolver's drawable id takes priority. Without a resolver, every marker uses the
		// default pin.
		BitmapDescriptor bd = (iconResolver != null) ? BitmapDescriptorFactory.fromResource(iconResolver.resolveIcon(loc)) : BitmapDescriptorFactory.fromResource(R.drawable.ftbr_map_poi_pin);
		String descr = (loc instanceof PoiLocation) ? ((PoiLocation) loc).getDescription() : null;
		// With showLabels false, the marker gets neither a title nor a snippet.
		addMarkerWithInfo(loc.getGeoPoint(), bd, showLabels ? loc.getName() : null, showLabels ? descr : null, MapFragment.MarkerAnchor.BOTTOM_CENTER, callback);
	}

	public void clearMarkers() {
		// Removes every recorded marker from the map. Clearing poiLocations afterwards empties the
		// same list object that was passed to setLocations.
		for (Marker m : markerLocations.keySet()) {
			m.remove();
		}
		if (poiLocations != null) {
			poiLocations.clear();
		}
		markerLocations.clear();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A POI marker never reaches onMarkerClick, even when onPoiClick does not consume the tap.
		// Returning false lets the map apply its default tap behaviour.
		if (markerLocations.containsKey(marker)) {
			PoiLocation poiLocation = markerLocations.get(marker);
			if ((poiListener != null) && poiListener.onPoiClick(poiLocation)) {
				return true;
			}
		} else if ((poiListener != null) && poiListener.onMarkerClick(marker)) {
			return true;
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Info-window taps are forwarded only for markers recorded as POIs. Other taps are
		// ignored.
		if ((poiListener != null) && markerLocations.containsKey(marker)) {
			poiListener.onPoiInfoClick(markerLocations.get(marker));
		}
	}

	public boolean isClusteringEnabled() {
		return getMapController().clusteringEnabled;
	}
}
