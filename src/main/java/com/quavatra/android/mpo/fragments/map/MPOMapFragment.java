/*
 * Shows points of interest on a map, loads them through a path built from the search text or the
 * selected category ids plus the camera center, and opens a detail panel for the selected one.
 * Camera moves go through accept, which decides whether to reload. Typing is delayed through
 * searchHandler and searchRunnable before reloadPois runs. Taps, marker clicks, long presses,
 * search results and a location handed in through the static chosenLocation fields all end in
 * selectPoi, which locks the map behind an overlay until clearSelection or back press undoes it.
 */
package com.quavatra.android.mpo.fragments.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.androidmapsextensions.Marker;
import com.quavatra.android.brivel.base.function.Consumer;
import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.CameraFilter;
import com.quavatra.android.brivel.map.poi.AsyncLocationMapFragment;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.entity.SelectedLocation;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.mpo.fragments.map.overlay.ClusterMarkerManager;
import com.quavatra.android.mpo.fragments.map.ui.LocationSearchAdapter;
import com.quavatra.android.mpo.fragments.map.ui.PoiDetailPanel;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.fragments.news.NewsDetailFragment;
import com.quavatra.android.mpo.fragments.route.RouteBookmarkFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ClearableEditText;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;
import com.quavatra.brivel.enums.EnumPoiType;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as the map's camera filter, so accept sees each camera position, and as the POI selection
 * listener, so POI taps from the inner map fragment reach selectPoi.
 */
public class MPOMapFragment extends MapBaseFragment implements CameraFilter,
		AsyncLocationMapFragment.PoiSelectionListener {

	/**
	 * Read only in searchRunnable, where a query equal to it is not reloaded.
	 */
	protected String lastSearchText;

	/**
	 * Empty means category mode: reloadPois then loads by category, and accept only reloads while
	 * it is empty. It starts as "" so the equals checks never meet null.
	 */
	private String searchText = "";

	private LocationSearchAdapter searchAdapter;

	private ClearableEditText searchField;

	private ImageView bookmarkButton;

	private PoiDetailPanel poiDetailPanel;

	/**
	 * POI shown in the detail panel. It is saved under "last_selected_location" and selected again
	 * in onResume.
	 */
	private PoiLocation selectedLocation;

	/**
	 * Latest device location, handed to the detail panel with every selection.
	 */
	private android.location.Location lastLocation;

	/**
	 * use marker as chosen location
	 */
	public static boolean useChosenLocation;

	/**
	 * location handed over from elsewhere to be shown on the map
	 */
	public static PoiLocation chosenLocation;

	/**
	 * Set inside the addMarker callbacks, so it can still be null or hold the previous marker
	 * right after addMarker returns.
	 */
	private Marker chosenMarker;

	/**
	 * set this to true to reload the selected poi categories when the map is
	 * set up again
	 */
	public static boolean categoriesDirty = false;

	/**
	 * An empty list makes reloadPois clear all markers instead of loading.
	 */
	private List<Long> categoryIds = new ArrayList<>();

	private InputMethodManager inputManager;

	private ErrorView errorView;

	private ImageView filterButton;

	private View noResultView;

	private View searchContainer;

	private ListView searchResultList;

	private View disableOverlay;

	public static MPOMapFragment newInstance() {
		return new MPOMapFragment();
	}

	public MPOMapFragment() {
		super("MapFragment", true, true, true);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setRefreshVisible(false);

		poiDetailPanel = new PoiDetailPanel(getActivity(), poiDetailListener,
				getView());
		inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
		disableOverlay = getView().findViewById(
				R.id.ft_mpo_map_disable_overlay);
		disableOverlay.setOnClickListener(disableOverlayListener);

		filterButton = (ImageView) getView().findViewById(
				R.id.ft_mpo_map_filter_iv);
		filterButton.setOnClickListener(filterClickListener);

		bookmarkButton = (ImageView) getView().findViewById(
				R.id.ft_mpo_actionbar_actionright_bookmark);
		// Stays disabled until selectPoi selects a location whose type is not "chosenlocation".
		bookmarkButton.setEnabled(false);
		bookmarkButton.setOnClickListener(bookmarkClickListener);
		setActionBarTitleRes(R.string.ft_mpo_map_title);

		categoryIds = FavoritesStore.getSelectedPoiCategoryIds();

		searchAdapter = new LocationSearchAdapter(getActivity());
		noResultView = getView().findViewById(
				R.id.ft_mpo_map_search_no_result_infobox);

		searchContainer = getView().findViewById(
				R.id.ft_mpo_map_search_container);

		searchField = (ClearableEditText) getView().findViewById(
				R.id.ft_mpo_map_search_tv);

		searchResultList = (ListView) getView().findViewById(
				R.id.ft_mpo_map_search_result_lv);
		searchField.setListener(searchListener);
		searchField.setOnFocusChangeListener(searchFocusListener);
		searchField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The Done action only hides the keyboard; searching itself is driven by text changes
		// through searchListener.
		searchField.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard();
					handled = true;
				}
				return handled;
			}

		});
		searchField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				setSearchVisible(true);
			}
		});
		// Returns false so that hiding the keyboard does not swallow the touch, and scrolling and
		// item clicks still work.
		searchResultList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setOnItemClickListener(searchItemClickListener);

		Tutorial.show(getActivity(), "MAP");

		if (savedInstanceState != null) {
			selectedLocation = (PoiLocation) savedInstanceState.getParcelable("last_selected_location");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		useChosenLocation = false;
		chosenLocation = null;
	}

	public void hideKeyboard() {
		// Needs inputManager and searchField, both set in onActivityCreated.
		inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ft_mpo_map_fragment,
				container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			setBottomPadding(0);

			selectPoi(selectedLocation);

		} catch (final Exception e) {
			LogFacade.error(e, "error while restoring map status");
		}
	}

	@Override
	protected void addMapFragment() {
		if (PermissionUtils.hasFineLocationPermission(getActivity())) {
			super.addMapFragment();
			mapFragment.setPoiListener(this);
		}
	}

	@Override
	protected void setLoading(final boolean val) {
		LogFacade.debug("loading state: " + val);
		if (val) {
			errorView.hide();
			noResultView.setVisibility(View.GONE);
			setLocationEnabled(true);
		} else {
			setRefreshVisible(false);
		}
	}

	/**
	 * The bottom padding keeps map content clear of the detail panel. Before the extended map
	 * exists, this does nothing.
	 */
	protected void setBottomPadding(final int value) {
		if (mapFragment != null && mapFragment.getExtendedMap() != null) {
			mapFragment.getExtendedMap().setPadding(0, 0, 0, value);
		}
	}

	@Override
	public boolean onPoiClick(final PoiLocation location) {
		return selectPoi(location);
	}

	/**
	 * A null location closes the panel and resets the padding, but leaves the rest of the map
	 * state alone. A non-null location zooms to 18, turns off the map gestures and controls and
	 * turns on the overlay that ends the selection when tapped.
	 */
	private boolean selectPoi(final PoiLocation location) {
		selectedLocation = location;
		poiDetailPanel.show(location, lastLocation);
		setBottomPadding(poiDetailPanel.getInfoBoxHeight());
		if (location != null) {
			LogFacade.debug("click auf " + location.getName());
			// mapLoaded marks an active selection here: the bookmark button, back handling and
			// accept all read it, and accept then reloads only on zoom changes.
			mapLoaded = true;
			disableOverlay.setVisibility(View.VISIBLE);
			// Handed-in locations cannot be bookmarked, so the button stays disabled for them.
			if (!"chosenlocation".equals(location.getType())) {
				bookmarkButton.setEnabled(true);
			}
			final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
					MapFragment.toLatLng(location.getGeoPoint()), 18);
			// The camera jumps to zoom 18 at once; gestures and the layer button stay off until
			// clearSelection.
			mapFragment.getExtendedMap().moveCamera(update);
			mapFragment.setGesturesEnabled(false);
			setLayerButtonVisibility(View.GONE);
			// Once another POI has been selected, a handed-in location that is not used as a
			// marker is dropped. Otherwise onPoisShown would select it again.
			if (chosenLocation != null && !useChosenLocation) {
				// reset previous chosen location to prevent automatic
				// reselection
				chosenLocation = null;
			}
		}
		return true;
	}

	@Override
	public void onPoiInfoClick(final PoiLocation location) {
		// not needed here
	}

	/**
	 * Each action of the detail panel hands the location to another screen. These are static
	 * stores or fragments posted to the activity.
	 */
	private PoiDetailPanel.PoiDetailListener poiDetailListener = new PoiDetailPanel.PoiDetailListener() {
		@Override
		public void onStopSelected(final PoiLocation location) {
			FavoritesStore.saveSearchLocation(location);
			// The monitor screen picks the location up from this static field, so it must be set
			// before the menu event is posted.
			MonitorRootFragment.pendingLocation = location;
			postEvent(MenuRegistry.MenuItem.monitor);
		}

		@Override
		public void onInfoSelected(final PoiLocation location) {
			postFragment(MapPoiDetailFragment.newInstance(location));
		}

		@Override
		public void onRouteRequested(final PoiLocation location) {
			// Sets up a route to this location with no start, marks it as calculated, then
			// switches to the route screen.
			RouteData.setToLocation(location, true);
			RouteData.setFromLocation(null);
			RouteData.setRouteCalculated(true);
			postEvent(MenuRegistry.MenuItem.route);
		}

		@Override
		public void onNewsRequested(final PoiLocation location) {
			// The news screen gets a News holding only the id and title taken from the location.
			News news = new News();
			news.setId(location.getNewsId());
			news.setTitle(location.getTitle());
			postFragment(NewsDetailFragment.newInstance(news));
		}
	};

	private OnClickListener filterClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			hideKeyboard();
			((BaseActivity) getActivity())
					.onFragmentShown(new MapFilterFragment());
		}
	};

	private OnClickListener disableOverlayListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			clearSelection();
		}
	};

	private OnClickListener bookmarkClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// A bookmark needs an active selection; otherwise a tap does nothing.
			if (mapLoaded && selectedLocation != null) {
				postFragment(RouteBookmarkFragment
						.newInstanceForLocation(selectedLocation));
			}
		}
	};

	/**
	 * Runs searchRunnable after the delay. Removing the pending callback before each post keeps
	 * only the newest edit.
	 */
	Handler searchHandler = new Handler();

	private OnFocusChangeListener searchFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(final View v, final boolean hasFocus) {
			if (hasFocus) {
				setSearchVisible(true);
			}
		}

	};

	private ClearableEditText.ClearListener searchListener = new ClearableEditText.ClearListener() {
		@Override
		public void onTextEdited(final ClearableEditText editText,
				final String text) {
			LogFacade.debug("user changed text");
			searchText = text;
			// Debounce: if the delay were 500 ms and three letters were typed 100 ms apart, the
			// search would run once, 500 ms after the last letter.
			searchHandler.removeCallbacks(searchRunnable);
			searchHandler.postDelayed(searchRunnable, AppSettings.getInstance()
					.getSearchDelay());

		}

		@Override
		public void onCleared(final ClearableEditText editText) {
			// Clearing returns to category mode and reloads the category POIs at once, without the
			// delay.
			searchText = "";
			setSearchVisible(false);
			noResultView.setVisibility(View.GONE);
			reloadPois();
		}
	};

	private OnItemClickListener searchItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> adapterView,
				final View view, final int i, final long l) {
			// The adapter holds the loaded POIs, so each item is cast to PoiLocation and selected.
			Location loc = (Location) searchAdapter.getItem(i);
			setSearchVisible(false);
			selectPoi((PoiLocation) loc);
		}
	};

	Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			// The delayed run may fire after the fragment is detached; it then does nothing.
			if (getActivity() != null) {
				LogFacade.debug("search string: " + searchText);
				searchAdapter.clearResults();
				// Results are always cleared, but a request is only sent when the text reaches the
				// minimum length and differs from lastSearchText.
				if (searchText.length() >= AppSettings.getInstance()
						.getMinSearchLength()
						&& !searchText.equals(lastSearchText)) {
					reloadPois();
				}
			}
		}
	};

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// When the handed-in location is used as marker, any marker tap selects it. Otherwise a
		// SelectedLocation is built at the marker position, with longitude passed before latitude
		// to GeoPoint.
		if (marker != null && marker.getPosition() != null) {
			PoiLocation selected;
			if (useChosenLocation) {
				selected = chosenLocation;
			} else {
				selected = new SelectedLocation(getActivity());
				selected.setGeoPoint(new GeoPoint(marker.getPosition().longitude, marker
						.getPosition().latitude));
			}

			selectPoi(selected);
		}
		return false;
	}

	protected void clearSelection() {
		// Undoes what selectPoi set up. selectPoi(null) first closes the panel and resets the
		// padding; the steps after it restore the overlay, the button, gestures and the mapLoaded
		// flag.
		selectPoi(null);
		disableOverlay.setVisibility(View.GONE);
		bookmarkButton.setEnabled(false);
		mapFragment.setGesturesEnabled(true);
		setLayerButtonVisibility(View.VISIBLE);
		mapLoaded = false;
		selectedLocation = null;
	}

	@Override
	protected void onMapLongClick2(final GeoPoint location) {
		if (AppSettings.getInstance().isLocationChoiceEnabled()) {
			if (chosenMarker != null && !useChosenLocation) {
				chosenMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
			} else {
				if (useChosenLocation) {
					useChosenLocation = false;
					if (chosenMarker != null) {
						chosenMarker.remove();
					}
				}
				mapFragment
						.addMarker(
								location,
								BitmapDescriptorFactory
										.fromResource(R.drawable.ft_mpo_map_chosen_position_marker),
								new Consumer<Marker>() {
									@Override
									public void accept(final Marker marker) {
										chosenMarker = marker;
									}
								});
			}
			onMarkerClick(chosenMarker);
		}
	}

	@Override
	public boolean accept(final CameraPosition cameraPosition) {
		boolean loadData = false;
		final GeoPoint cameraPositionPoint = new GeoPoint(
				cameraPosition.target.longitude,
				cameraPosition.target.latitude);
		LogFacade.debug("camera changed to " + cameraPosition.target + " - "
				+ radius);

		if (!mapLoaded || zoom != cameraPosition.zoom) {
			if (center == null) {
				loadData = true;
			} else {
				if (cameraPositionPoint.distanceTo(center) > ((float) radius / 1.5)
						|| zoom != cameraPosition.zoom) {
					loadData = true;
				}
			}
		}

		if (loadData) {
			// Center and zoom are updated even when the search text or a zoom of 10 or less blocks
			// the request, so later moves are measured from here.
			center = cameraPositionPoint;
			zoom = cameraPosition.zoom;
			if (searchText.equals("") && cameraPosition.zoom > 10) {
				reloadPois();
			}
		}

		// The result tells the caller whether this position counted as a reload point.
		return loadData;
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void reloadPois() {
		// Search mode builds "location?search=<encoded text>", plus "&coord=lon:lat:NAME" when a
		// center exists, and loads at once. Category mode waits for the map, because the zoom
		// comes from the live camera.
		final StringBuilder builder = new StringBuilder("location");

		if (!searchText.equals("")) {
			builder.append("?search=").append(Strings.urlEncode(searchText));

			if (center != null) {
				builder.append("&coord=").append(center.getLongitude()).append(":")
						.append(center.getLatitude()).append(":")
						.append(center.getName().toUpperCase());
			}
			loadPois(builder.toString());
		} else {
			mapFragment.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(final GoogleMap googleMap) {
					// The zoom is truncated, so 14.7 is sent as 14.
					final int zoomLevel = (int) googleMap.getCameraPosition().zoom;
					// With no categories selected, both the map markers and the cluster markers
					// are cleared and no request is made.
					if (categoryIds.size() == 0) {
						mapFragment.clearMarkers();
						clusterRenderer.clearMarkers();
					} else {
						// For ids 3 and 7 this gives "location?zoom=14&type=" followed by the
						// enum's string, then "&catId=3&catId=7" and the optional coord part.
						builder.append("?zoom=").append(zoomLevel)
								.append("&type=")
								.append(EnumPoiType.poi);

						for (final Long id : categoryIds) {
							builder.append("&catId=").append(id);
						}

						if (center != null) {
							builder.append("&coord=").append(center.getLongitude())
									.append(":")
									.append(center.getLatitude()).append(":")
									.append(center.getName().toUpperCase());
						}

						loadPois(builder.toString());
					}
				}
			});

		}

	}

	@Override
	protected void onPoisLoaded() {
		super.onPoisLoaded();
		searchAdapter.clearResults();
		if (pois.size() == 0) {
			noResultView.setVisibility(View.VISIBLE);
		} else if (!searchText.equals("") || AppSettings.getInstance()
				.isPoiListEnabled()) {
			searchAdapter.addResults((Collection) pois);
		}
	}

	@Override
	protected void onPoisShown() {
		// select a location handed over from elsewhere unless it is only used
		// as marker
		if (chosenLocation != null && !useChosenLocation) {
			selectPoi(chosenLocation);
		}
	}

	@Override
	public void onMapReady2() {
		super.onMapReady2();
		if (chosenLocation != null) {

			mapFragment.centerOnWithZoom(chosenLocation.getGeoPoint(), 17,
					false);
			if (useChosenLocation) {
				mapFragment.addMarker(chosenLocation.getGeoPoint(), BitmapDescriptorFactory
						.fromResource(R.drawable.ft_mpo_map_chosen_position_marker),
						new Consumer<Marker>() {
							@Override
							public void accept(final Marker marker) {
								chosenMarker = marker;
							}
						});
			}
		}
		if (clusterRenderer == null) {
			mapFragment.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(final GoogleMap googleMap) {
					clusterRenderer = new ClusterMarkerManager(
							getActivity(), googleMap);
				}
			});
		}

		defaultIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ft_mpo_map_default_marker);
		stopIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ft_mpo_map_address_marker);

		// A category change made elsewhere reloads the category ids here. A request is sent only
		// if a center is known; otherwise the first accept call loads. The flag is reset so the
		// next setup does not reload again.
		if (categoriesDirty) {
			categoryIds = FavoritesStore.getSelectedPoiCategoryIds();
			if (center != null) {
				reloadPois();
			}
			categoriesDirty = false;
		}

		mapFragment.addCameraFilter(this);
	}

	@Override
	protected void onLocation(final android.location.Location location) {
		lastLocation = location;
		if (center == null
				&& mapFragment != null
				&& mapFragment.isMapReady()
				&& chosenLocation == null && selectedLocation == null) {
			mapFragment.centerOnWithZoom(new GeoPoint(location), 15,
					true);
		}
	}

	@Override
	protected AsyncLocationMapFragment createMapFragment() {
		return new MpoMapLocationMapFragment();
	}

	/**
	 * Inner map fragment used by createMapFragment; it draws each POI with the parent's icon.
	 */
	public static class MpoMapLocationMapFragment extends
			AsyncLocationMapFragment {
		@Override
		protected void addMarker(final Location poi, final Consumer<Marker> result) {
			// A POI whose "rbls" attribute is a list of exactly one entry gets an extra pin
			// marker. The regular icon marker is added in every case, and both additions report to
			// result. A failed cast is logged and does not stop the regular marker.
			if (poi.getAttributes() != null && poi.getAttributes().containsKey("rbls")) {
				try {
					final List<String> rblStrings = (List<String>) poi.getAttributes().get(
							"rbls");
					if (rblStrings.size() == 1) {
						addMarkerWithAnchor(poi.getGeoPoint(), BitmapDescriptorFactory
								.fromResource(R.drawable.ft_mpo_map_pin_rbl), null, "",
								0.43f, 1f, result);
					}
				} catch (Exception e) {
					LogFacade.error(e, "could not parse rbl");
				}
			}
			// The anchor at 0.43 of the width and the full height puts the bottom of the icon on
			// the point. The parent must be a MapBaseFragment, or the cast throws.
			addMarkerWithAnchor(poi.getGeoPoint(),
					((MapBaseFragment) getParentFragment()).iconFor((PoiLocation) poi), null, "", 0.43f, 1f, result);
		}

		@Override
		public void onMapSetupDone() {
			super.onMapSetupDone();
			addMapReadyListener((MapFragment.MapReadyListener) this.getParentFragment());
		}

		@Override
		public boolean isClusteringEnabled() {
			return false;
		}

		@Override
		protected View getOverlayView() {
			return ((MapSettings) MapSettings.getInstance()).createCopyrightView(getActivity());
		}
	}


	@Override
	public boolean handleBackPressed() {
		boolean handled = true;
		super.handleBackPressed();
		if (mapLoaded) {
			clearSelection();
		} else if (searchContainer != null && searchContainer
				.getVisibility() == View.VISIBLE) {
			setSearchVisible(false);
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * The filter button stays hidden while the search is open or text is entered. Map gestures are
	 * off while the search container is shown.
	 */
	protected void setSearchVisible(final boolean visible) {
		if (!visible) {
			searchField.clearFocus();
			hideKeyboard();
		}
		filterButton.setVisibility(visible || (searchText != null
				&& searchText.length() > 0) ? View.GONE : View.VISIBLE);
		searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		setMapInteractionEnabled(!visible);
	}

	/**
	 * Waits for the map before setting its gestures, and does nothing while there is no map
	 * fragment.
	 */
	protected void setMapInteractionEnabled(final boolean enabled) {
		if (mapFragment != null) {
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(final GoogleMap googleMap) {
					googleMap.getUiSettings().setAllGesturesEnabled(enabled);
				}
			});
		}
	}

	@Override
	protected void onLoadError(Throwable error) {
		errorView.showError(error, new ErrorView.RetryListener() {

			@Override
			public void onRetry() {
				reloadPois();
			}

		});
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (selectedLocation != null) {
			outState.putParcelable("last_selected_location", selectedLocation);
		}
	}

}
