/*
 * Displays POI markers on a map that is available synchronously. During setup it attaches the
 * clusterer and sets the click listeners directly on the extended map. Marker taps go to a
 * PoiInteractionListener: onPoiClick for markers found in markerLocations and onMarkerClick for
 * all others. It also declares PoiIconResolver, which maps a location to a drawable resource id.
 */
package com.quavatra.android.brivel.map.poi;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.map.MapController;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.ClusterIconProvider;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.util.HashMap;
import java.util.Map;

public class LocationMapFragment extends MapFragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

	public interface PoiInteractionListener {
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

	/**
	 * Returns a drawable resource id, which callers pass to BitmapDescriptorFactory.fromResource.
	 */
	public interface PoiIconResolver {
		public int resolveIcon(Location loc);
	}

	private PoiInteractionListener interactionListener;
	protected final Map<Marker, PoiLocation> markerLocations = new HashMap<Marker, PoiLocation>();

	private PoiMapController getMapController() {
		return (PoiMapController) mapController;
	}

	@Override
	protected MapController createMapController() {
		return new PoiMapController(this);
	}

	@Override
	protected void initMap() throws GooglePlayServicesNotAvailableException {
		super.initMap();
		// Runs after super.initMap. attachClusterer ignores the call if getExtendedMap returns
		// null.
		getMapController().attachClusterer(getExtendedMap(), new ClusteringSettings().enabled(isClusteringEnabled()).clusterOptionsProvider(new ClusterIconProvider(getResources())));
	}

	@Override
	public void onMapSetupDone() {
		getExtendedMap().setOnMarkerClickListener(this);
		getExtendedMap().setOnInfoWindowClickListener(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A POI tap that onPoiClick leaves unconsumed returns false and does not fall through to
		// onMarkerClick.
		if (markerLocations.containsKey(marker)) {
			PoiLocation poiLocation = markerLocations.get(marker);
			if ((interactionListener != null) && interactionListener.onPoiClick(poiLocation)) {
				return true;
			}
		} else if ((interactionListener != null) && interactionListener.onMarkerClick(marker)) {
			return true;
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Only markers recorded in markerLocations produce onPoiInfoClick.
		if ((interactionListener != null) && markerLocations.containsKey(marker)) {
			interactionListener.onPoiInfoClick(markerLocations.get(marker));
		}
	}

	public boolean isClusteringEnabled() {
		return getMapController().clusteringEnabled;
	}
}
