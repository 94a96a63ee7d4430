/*
 * Shows a route trip on a map. There are two factories: one requests an overview of the whole
 * trip, and the other gives a point to center on. onActivityCreated reads these arguments. A
 * nested map fragment, made in createMapFragment, registers the parent as its ready listener once
 * map setup is done, and that leads to onMapReady2 drawing the trip. Loading and error display and
 * POI reloading are switched off.
 */
package com.quavatra.android.mpo.fragments.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.poi.AsyncLocationMapFragment;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.map.MapBaseFragment;
import com.quavatra.android.salzburgag.R;

public class RouteMapFragment extends MapBaseFragment {
	private Trip trip;
	private GeoPoint center;

	/**
	 * Creates a new instance of this fragment
	 * 
	 * @param trip
	 *            the {@link Trip} object to display
	 *            
	 * @return the {@link BaseFragment} implementation
	 */
	public static BaseFragment newInstance(Trip trip) {
		RouteMapFragment f = new RouteMapFragment();

		Bundle arguments = new Bundle();
		// Only this factory sets show_overview; the other leaves it out, so onMapReady2 reads the
		// default false.
		arguments.putBoolean("show_overview", true);
		arguments.putParcelable("trip", trip);
		f.setArguments(arguments);

		return f;
	}
	
	public static BaseFragment newInstance(Trip trip, GeoPoint center) {
		RouteMapFragment f = new RouteMapFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelable("center", center);
		arguments.putParcelable("trip", trip);
		f.setArguments(arguments);

		return f;
	}

	public RouteMapFragment() {
		super("RouteMapFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_route_map_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBarTitleRes(R.string.ft_mpo_route_map_title);
		trip = getArguments().getParcelable("trip");
		// center stays null unless the two-argument factory supplied it.
		if (getArguments().containsKey("center")){
			center = getArguments().getParcelable("center");
		}
	}

	@Override
	protected AsyncLocationMapFragment createMapFragment() {
		return new RouteMapLocationMapFragment();
	}

	@Override
	protected void onLoadError(Throwable t) {
		// nothing shown
	}

	@Override
	protected void setLoading(boolean active) {
		// nothing shown
	}

	@Override
	protected void reloadPois() {
		// disabled
	}

	/**
	 * Draws the trip on the map and centers on the given point, if any
	 */
	@Override
	public void onMapReady2() {
		super.onMapReady2();
		try {
			// Overview framing is asked for only when there is no center and show_overview is set,
			// so the first factory gives (null, true) → true and the second gives false.
			mapFragment.showTrip(trip, center == null && getArguments().getBoolean("show_overview", false));
			if (center != null) {
				// Centers on the given point at zoom 19 after the trip is drawn.
				mapFragment.centerOnWithZoom(center, 19, false);
			}
		} catch (NullPointerException e) {
			// A null pointer while drawing is logged, and the map is left without the trip.
			LogFacade.error(e, "Could not draw trip on map");
		}
	}

	/**
	 * Location map fragment that reports to the parent fragment and disables clustering
	 */
	public static class RouteMapLocationMapFragment extends AsyncLocationMapFragment {

		@Override
		public void onMapSetupDone() {
			super.onMapSetupDone();
			// Requires the parent fragment to implement MapReadyListener, or the cast throws;
			// registering it here makes onMapReady2 run after setup.
			addMapReadyListener((MapFragment.MapReadyListener) getParentFragment());
		}

		@Override
		protected View getOverlayView() {
			MapSettings mapSettings = (MapSettings) MapSettings.getInstance();
			View view = mapSettings.createCopyrightView(getActivity());

			return view;
		}

		@Override
		public boolean isClusteringEnabled() {
			// Clustering is off, so every map item is shown separately.
			return false;
		}
	}
}
