/*
 * Map screen for picking a location. It loads POIs and stops around the camera through the base
 * fragment's loadPois. A tap on a POI, or a long-press marker in route mode, becomes a selection:
 * the map zooms to it, shows the detail panel, turns gestures off and raises a click-catching
 * overlay. The mapLoaded flag marks a selection as active and blocks camera-driven reloads in
 * accept until clearSelection, reached from the overlay or the back key, resets it. Choosing Info
 * in the panel hands the location to the hosting FragmentHost activity. The nested map fragment
 * takes its marker icons from this parent and registers it for map-ready callbacks.
 */
package com.quavatra.android.mpo.fragments.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.Marker;
import com.quavatra.android.brivel.base.function.Consumer;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.CameraFilter;
import com.quavatra.android.brivel.map.poi.AsyncLocationMapFragment;
import com.quavatra.android.mpo.entity.SelectedLocation;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.mpo.fragments.FragmentHost;
import com.quavatra.android.mpo.fragments.map.overlay.ClusterMarkerManager;
import com.quavatra.android.mpo.fragments.map.ui.PoiDetailPanel;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumPoiType;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapSelectFragment extends MapBaseFragment implements CameraFilter, AsyncLocationMapFragment.PoiSelectionListener {


	private View disableOverlay;
	/**
	 * Latest device fix, passed to the detail panel with each selection; null until onLocation
	 * first runs.
	 */
	private android.location.Location lastLocation;
	/**
	 * The single long-press marker; it is created on the first press and only moved on later ones.
	 */
	private Marker selectedMarker;
	private ErrorView errorView;
	private PoiDetailPanel infoPanel;
	/**
	 * Read from the arguments in onActivityCreated; without arguments it stays null, which counts
	 * as neither route nor monitor.
	 */
	private SelectionType selectionType;

	private View.OnClickListener overlayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks on the overlay while no selection is active do nothing.
			if (!mapLoaded) {
				return;
			}
			clearSelection();
		}
	};

	private PoiDetailPanel.PoiDetailListener panelListener = new PoiDetailPanel.PoiDetailListener() {

		@Override
		public void onStopSelected(PoiLocation stop) {
		}

		@Override
		public void onRouteRequested(PoiLocation location) {
		}

		@Override
		public void onNewsRequested(PoiLocation location) {
		}

		@Override
		public void onInfoSelected(PoiLocation location) {
			// When POIs are disabled in the app settings, only stops are handed on; the cast
			// requires the activity to be a FragmentHost.
			if (AppSettings.getInstance().arePoisEnabled() || location.getType().equals(Location.TYPE_STOP)) {
				((FragmentHost) getActivity()).onLocationChosen(location);
			}
		}
	};

	public static MapSelectFragment newInstance(SelectionType selectionType) {
		MapSelectFragment fragment = new MapSelectFragment();
		Bundle bundle = new Bundle();
		// The key must match the one read back in onActivityCreated.
		bundle.putSerializable("selection_type", selectionType);
		fragment.setArguments(bundle);
		return fragment;
	}

	public MapSelectFragment() {
		super("MapSelectFragment", true, true, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_map_select_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		infoPanel = new PoiDetailPanel(getActivity(), panelListener, getView());
		infoPanel.setRouteOnTap(false);
		infoPanel.setShowNews(false);

		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
		disableOverlay = getView().findViewById(R.id.ft_mpo_map_disable_overlay);
		disableOverlay.setOnClickListener(overlayClickListener);
		if (getArguments() != null) {
			selectionType = (SelectionType) getArguments().getSerializable("selection_type");
		}
		// Route and route-favorite selections show the panel in stop style; monitor or a missing
		// type do not.
		infoPanel.setStopStyle(selectionType == SelectionType.route || selectionType == SelectionType.routeFavorite);
		setActionBarTitleRes(R.string.ft_mpo_map_title);
		// Starts with the loading indicator off.
		setLoading(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mapFragment != null) {
			// Re-enables the map gestures on stop because a selection turns them off, and leaves
			// the selection state cleared for the next start.
			mapFragment.setGesturesEnabled(true);
		}
		// Without this reset, accept would keep skipping reloads when the fragment comes back.
		mapLoaded = false;
	}

	@Override
	protected void setLoading(boolean loading) {
		LogFacade.debug("loading state: " + loading);
		// With a refresh button, loading shows its spinner and finishing hides the button; without
		// one, the state goes to the activity if it is a FragmentHost and is dropped otherwise.
		if (!hasNoRefreshButton()) {
			if (loading) {
				setRefreshLoading(true);
			} else {
				setRefreshVisible(false);
			}
		} else if (getActivity() instanceof FragmentHost) {
			((FragmentHost) getActivity()).onLoadingChanged(loading);
		}
	}

	@Override
	protected void onLocation(android.location.Location location) {
		lastLocation = location;
		// Only a fix that arrives before any center is set recenters the map, at zoom 15; later
		// fixes just update lastLocation.
		if (center == null && mapFragment.isMapReady()) {
			mapFragment.centerOnWithZoom(new GeoPoint(location), 15, true);
		}
	}

	@Override
	protected void addMapFragment() {
		if (isPlayServicesAvailable()) {
			super.addMapFragment();
			// Skipped entirely when Play Services are unavailable.
			mapFragment.setPoiListener(this);
		}
	}

	@Override
	public boolean onPoiClick(PoiLocation location) {
		return selectLocation(location);
	}

	/**
	 * Always returns true, so the click counts as handled. A non-null location marks the selection
	 * active, shows the overlay, zooms to 19 and locks gestures; with null only the panel call
	 * runs, which clearSelection relies on.
	 */
	private boolean selectLocation(final Location location) {

		if (location != null) {
			LogFacade.debug("click auf " + location.getName());
			mapLoaded = true;
			disableOverlay.setVisibility(View.VISIBLE);
			mapFragment.getZoom(new Consumer<Integer>() {

				@Override
				public void accept(Integer t) {
					// already fully zoomed in: only move the camera
					if (t == 19) {
						mapFragment.centerOn(location.getGeoPoint(), true);
					} else {
						// Any other zoom, for example 15, jumps to 19 while centering.
						mapFragment.centerOnWithZoom(location.getGeoPoint(), 19, true);
					}
				}
			});
			// Gestures stay off until clearSelection or onStop turn them back on.
			mapFragment.setGesturesEnabled(false);
			setLayerButtonVisibility(View.GONE);
		}
		infoPanel.show((PoiLocation) location, lastLocation);
		return true;
	}

	@Override
	public void onPoiInfoClick(PoiLocation location) {
	}

	@Override
	protected void onMapLongClick2(GeoPoint point) {
		// Long presses place a marker only in route mode with position selection enabled in the
		// settings.
		if (selectionType == SelectionType.route && AppSettings.getInstance().isPositionSelectionEnabled()) {
			if (selectedMarker == null) {
				// The new marker is stored in selectedMarker when the callback delivers it.
				mapFragment.addMarker(point, BitmapDescriptorFactory.fromResource(R.drawable.ft_mpo_map_chosen_position_marker), new Consumer<Marker>() {

					@Override
					public void accept(Marker marker) {
						selectedMarker = marker;
					}
				});
			} else {
				selectedMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
			}
			// The press is treated as a tap on that marker, so its position becomes the selection.
			onMarkerClick(selectedMarker);
		}
	}

	@Override
	public boolean accept(CameraPosition position) {
		boolean result = false;
		GeoPoint newPosition = new GeoPoint(position.target.longitude, position.target.latitude);
		LogFacade.debug("camera changed to " + position.target + " - " + radius);
		// Reloads only with no selection active, and only when there is no center yet, the camera
		// moved more than two-thirds of radius away, or the zoom changed; for example, a radius of
		// 1500 gives a threshold of 1000 distance units.
		if (!mapLoaded && (center == null || newPosition.distanceTo(center) > (float) radius / 1.5 || zoom != position.zoom)) {
			center = newPosition;
			zoom = position.zoom;
			reloadPois();
			// True reports that this camera position caused a reload.
			result = true;
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void reloadPois() {
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap map) {
				// The zoom is truncated, so 14.7 is sent as 14.
				int zoom = (int) map.getCameraPosition().zoom;
				StringBuilder stb = new StringBuilder("location");
				stb.append("?zoom=" + zoom);
				// POIs are requested unless the type is monitor or POIs are disabled; stops are
				// always requested.
				if (selectionType != SelectionType.monitor && AppSettings.getInstance().arePoisEnabled()) {
					stb.append("&type=" + EnumPoiType.poi);
				}
				stb.append("&type=" + EnumPoiType.stop);
				if (center != null) {
					// The coordinate is sent as longitude:latitude:NAME, with the name
					// upper-cased.
					stb.append("&coord=" + center.getLongitude() + ":" + center.getLatitude() + ":" + center.getName().toUpperCase());
				}
				loadPois(stb.toString());
			}
		});
	}

	@Override
	public void onMapReady2() {
		super.onMapReady2();
		// The cluster manager is created once, when the map object is delivered.
		if (clusterRenderer == null) {
			mapFragment.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap map) {
					clusterRenderer = new ClusterMarkerManager(getActivity(), map);
				}
			});
		}
		defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.ft_mpo_map_default_marker);

		// From here on every camera change passes through accept.
		mapFragment.addCameraFilter(this);
	}

	@Override
	protected AsyncLocationMapFragment createMapFragment() {
		AsyncLocationMapFragment fragment = new MapSelectLocationMapFragment();
		return fragment;
	}

	@Override
	public boolean handleBackPressed() {
		super.handleBackPressed();
		// Back first clears an active selection and is consumed; otherwise false leaves it to the
		// caller.
		if (mapLoaded) {
			clearSelection();
			return true;
		}
		return false;
	}

	@Override
	protected void onLoadError(Throwable t) {
		// Retry repeats the request, built from the current center and zoom.
		errorView.showError(t, new ErrorView.RetryListener() {

			@Override
			public void onRetry() {
				reloadPois();
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only the long-press marker becomes a selection; clicks on any other marker return false.
		if (marker != null && marker.equals(selectedMarker)) {
			// Builds a location that carries only the marker's coordinates.
			Location location = new SelectedLocation(getActivity());
			GeoPoint geoPoint = new GeoPoint(marker.getPosition().longitude, marker.getPosition().latitude);
			location.setGeoPoint(geoPoint);
			return selectLocation(location);
		}
		return false;
	}

	/**
	 * Undoes what selectLocation sets up; resetting mapLoaded lets camera moves trigger reloads in
	 * accept again.
	 */
	protected void clearSelection() {
		selectLocation(null);
		disableOverlay.setVisibility(View.GONE);
		mapFragment.setGesturesEnabled(true);
		setLayerButtonVisibility(View.VISIBLE);
		mapLoaded = false;
	}

	/**
	 * Child map fragment; its parent must be a MapBaseFragment that also implements
	 * MapFragment.MapReadyListener, as the casts below require.
	 */
	public static class MapSelectLocationMapFragment extends AsyncLocationMapFragment {

		@Override
		protected View getOverlayView() {
			return ((MapSettings) MapSettings.getInstance()).createCopyrightView(getActivity());
		}

		@Override
		protected void addMarker(Location location, Consumer<Marker> consumer) {
			// An anchor of 0.43 across and 1 down puts the icon's bottom edge, slightly left of
			// centre, on the point.
			addMarkerWithAnchor(location.getGeoPoint(), ((MapBaseFragment) getParentFragment()).iconFor((PoiLocation) location), null, "", 0.43f, 1f, consumer);
		}

		@Override
		public void onMapSetupDone() {
			super.onMapSetupDone();
			// Registers the parent for map-ready callbacks only after setup has finished.
			addMapReadyListener((MapFragment.MapReadyListener) getParentFragment());
		}

		@Override
		public boolean isClusteringEnabled() {
			return false;
		}
	}

	public enum SelectionType {
		monitor, route, routeFavorite;
	}
}
