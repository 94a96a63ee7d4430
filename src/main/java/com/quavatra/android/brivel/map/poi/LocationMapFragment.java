package com.quavatra.android.brivel.map.poi;

import com.androidmapsextensions.c_2;
import com.androidmapsextensions.e;
import com.androidmapsextensions.g;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.map.MapController;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.ClusterIconProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Synchronous variant: the extended map is used directly in initMap and onMapSetupDone instead of
 * waiting for an overlay listener.
 */
public class LocationMapFragment extends MapFragment implements e.c, e.e_2 {

	public interface PoiInteractionListener {
		/**
		 * @return true if the event was consumed, false if default behaviour should happen
		 */
		public boolean onMarkerClick(g marker);

		/**
		 * @return true if the event was consumed, false if default behaviour should happen
		 */
		public boolean onPoiClick(PoiLocation poi);

		public void onPoiInfoClick(PoiLocation poi);
	}

	public interface PoiIconResolver {
		public int resolveIcon(Location loc);
	}

	private PoiInteractionListener interactionListener;
	/**
	 * Filled only by subclasses; with an empty map every click is reported as a plain marker
	 * click.
	 */
	protected final Map<g, PoiLocation> markerLocations = new HashMap<g, PoiLocation>();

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
		// Clustering options are read from the controller when the map is set up; later flag
		// changes do not reach this clusterer.
		getMapController().attachClusterer(getExtendedMap(), new c_2().a(isClusteringEnabled()).a(new ClusterIconProvider(getResources())));
	}

	@Override
	public void onMapSetupDone() {
		// Registers this fragment for marker clicks and info-window clicks on the extended map.
		getExtendedMap().a((e.e_2) this);
		getExtendedMap().a((e.c) this);
	}

	/**
	 * Returns true only when the listener consumes the click, otherwise the map's default handling
	 * runs.
	 */
	@Override
	public boolean b(g marker) {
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
	public void a(g marker) {
		if ((interactionListener != null) && markerLocations.containsKey(marker)) {
			interactionListener.onPoiInfoClick(markerLocations.get(marker));
		}
	}

	public boolean isClusteringEnabled() {
		return getMapController().clusteringEnabled;
	}
}
