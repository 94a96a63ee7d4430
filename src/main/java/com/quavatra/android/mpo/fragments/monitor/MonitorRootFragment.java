/*
 * Builds the monitor start screen: departures for the user's favorite stops, grouped by stop and
 * sorted by distance, plus nearby locations and points of interest fetched from the server.
 * Location fixes drive the flow. onLocation stores the fix in LocationCache, starts the bound
 * update service with the favorites, and issues a POI request, but skips the reload when the
 * device has moved 50 m or less and data is already cached or loading. The update service reports
 * back through onLoadingChanged, onMonitorData and onError. The favoritesLoading, poisLoading and
 * refreshPending flags together decide the refresh indicator and the empty text.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.entity.LocationRequest2;
import com.quavatra.android.mpo.fragments.map.MPOMapFragment;
import com.quavatra.android.mpo.fragments.map.MapFilterFragment;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorSorter;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorExpandableAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.DoubleDepartureRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.SpecialTrafficRow;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.service.MonitorUpdateService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumPoiType;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * The update service calls back into this instance through onLoadingChanged, onMonitorData and
 * onError, because it is started and detached with this fragment as the listener.
 */
public class MonitorRootFragment extends MonitorBaseFragment {

	/**
	 * Hand-off slots filled from outside this fragment. openPendingLocation reads them once, then
	 * clears them, so each pending target opens only once.
	 */
	public static Monitor pendingMonitor;
	public static Line pendingLine;
	public static Location pendingLocation;

	/**
	 * Holds the single POI request in flight; loadPois cancels it before starting a new one, and
	 * onStop cancels it.
	 */
	private ServerRequest activeRequest;

	private EditText searchField;
	private ExpandableListView resultsList;
	private View noGpsInfo;
	private ErrorView errorView;
	private MonitorExpandableAdapter adapter;

	/**
	 * Stays null until the first non-empty onMonitorData; onResume resets it so that the next
	 * loading phase shows the loading header again.
	 */
	private List<Monitor> monitors;

	private MonitorUpdateService updateService;

	/**
	 * These two flags are ORed by showLoading and updateEmptyState, so the spinner stops and the
	 * empty text appears only after both loads finish.
	 */
	private boolean poisLoading;
	private boolean favoritesLoading;

	/**
	 * Most recent fix, which is also passed to the adapter.
	 */
	private android.location.Location lastLocation;

	/**
	 * Request built from the stored monitor favorites; it stays null when there are none, and
	 * onRefresh2 only asks the service to refresh while it is set.
	 */
	private MonitorLineRequest favoriteMonitors;
	private View optionsButton;
	private TextView emptyText;

	public MonitorRootFragment() {
		super("MonitorRootFragment", true, true, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogFacade.debug("on onCreateView");
		View v = inflater.inflate(R.layout.ft_mpo_monitor_root_fragment, container, false);

		// Called again from onFragmentReady; the first call clears the pending fields, so a second
		// call does nothing.
		openPendingLocation();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogFacade.debug("on ActivityCreated");
		View v = getView();

		searchField = (EditText) v.findViewById(R.id.ft_mpo_monitor_root_stop_et);
		searchField.setOnClickListener(searchClickListener);
		searchField.setOnFocusChangeListener(searchFocusListener);

		optionsButton = v.findViewById(R.id.ft_mpo_actionbar_actionright_options);
		optionsButton.setOnClickListener(optionsClickListener);

		emptyText = (TextView) getView().findViewById(R.id.ft_mpo_monitor_root_nooptionsenabled);

		noGpsInfo = getView().findViewById(R.id.ft_mpo_monitor_root_nogps_info_container);

		resultsList = (ExpandableListView) v.findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
		adapter = new MonitorExpandableAdapter(getActivity());
		resultsList.setAdapter(adapter);
		resultsList.setOnChildClickListener(childClickListener);

		// No group arrows are drawn because groups can never be collapsed (see the group click
		// listener below).
		resultsList.setGroupIndicator(null);

		// All groups are expanded up front, since collapsing is blocked later.
		for (int i = 0; i < adapter.getGroupCount(); i++)
			resultsList.expandGroup(i);

		resultsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// no collapsing of lists
				return true;
			}
		});

		// load cached data
		if(LocationCache.getLocations() != null) {
			adapter.clearLocations();
			adapter.addLocations(LocationCache.getLocations());
		}

		if(LocationCache.getPoiLocations() != null) {
			adapter.clearPois();
			adapter.addPois(LocationCache.getPoiLocations());
		}

		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

		setListView(resultsList);
		// Refresh stays disabled until showLoading(false) finds both loading flags clear and
		// enables it.
		setRefreshEnabled(false);
		setActionBarTitleRes(R.string.ft_mpo_monitor_root_title);
	}

	@Override
	protected void onRefresh2() {
		// The monitor refresh needs both a bound service and a built favorites request; POIs
		// reload only for a known device location.
		errorView.hide();
		if(updateService != null && favoriteMonitors != null)
			updateService.refresh(true);
		if(LocationCache.getDeviceLocation() != null)
			loadPois(LocationCache.getDeviceLocation());
	}

	@Override
	public void onResume() {
		super.onResume();
		LogFacade.debug("on Resume");
		// showLoading(false) re-enables refresh while nothing is loading. refreshPending forces
		// the next onLocation to reload regardless of distance, and clearing monitors and
		// favoriteMonitors makes them rebuild.
		showLoading(false);
		refreshPending = true;
		monitors = null;
		favoriteMonitors = null;
		updateEmptyView(!FavoritesStore.hasPoiCategorySelection());
	}

	@Override
	public void onStop() {
		super.onStop();
		LogFacade.debug("on Stop");
		if(activeRequest != null)
			activeRequest.cancel();
		if(isBound)
			this.updateService.detach(this);

		// Undoes the setLocationEnabled(false) from openPendingLocation so that the next start
		// receives fixes again.
		setLocationEnabled(true);
		unbindUpdateService();
	}

	@Override
	public void onFragmentReady() {
		super.onFragmentReady();
		openPendingLocation();
	}

	private void openPendingLocation() {
		if(pendingLocation != null) {
			LogFacade.debug("trying to move to location: " + pendingLocation.toString());

			bindOnStart = false;
			setLocationEnabled(false);

			// All three pending values are read into the new fragment before any of them is
			// cleared.
			MonitorOverviewFragment detail = MonitorOverviewFragment.newInstance(pendingLocation, pendingMonitor, pendingLine);
			pendingLine = null;
			pendingLocation = null;
			pendingMonitor = null;

			postFragment(detail);
		}
	}

	@Override
	protected void showLoading(boolean isLoading) {
		// A true value always shows the indicator, but a false one only hides it once neither
		// favorites nor POIs are still loading.
		if(isLoading)
			setRefreshLoading(true);
		else if(!favoritesLoading && !poisLoading) { // if no favorites and no pois are loading -> show refresh -> this hides loading indicator
			setRefreshEnabled(true);
			setRefreshLoading(false);
		}
	}

	private void updateEmptyView(boolean show) {
		// update empty view
		emptyText.setText(FavoritesStore.hasPoiCategorySelection() ? R.string.ft_mpo_monitor_root_emptyresult : R.string.ft_mpo_monitor_root_nooptionsenabled);
		emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	protected void updateEmptyState() {
		// The empty text appears only when the adapter has no items and nothing is loading or
		// pending. The error view is hidden only in the opposite case, when items exist and all
		// loads are done.
		updateEmptyView(!adapter.hasItems() && !poisLoading && !favoritesLoading && !refreshPending);

		if(adapter.hasItems() && !poisLoading && !favoritesLoading && !refreshPending)
			errorView.hide();
	}

	@Override
	public void onLoadingChanged(boolean isLoading, boolean isInitialLoading) {
		if(!isAdded())
			return;

		// A placeholder header is shown only while no monitor data has arrived, so later reloads
		// keep the old rows visible.
		if(isLoading && monitors == null) {
			adapter.clearLines();
			adapter.addLine(new HeaderRow(getResources().getString(R.string.ft_mpo_monitor_root_loading_favorites), R.drawable.ft_mpo_title_icon_bookmark, null));
			adapter.notifyDataSetChanged();
		}

		favoritesLoading = isLoading;
		showLoading(isLoading);
		updateEmptyState();
	}

	private void showMonitorsByDistance() {
		if(LocationCache.getDeviceLocation() != null) {
			if(monitors == null)
				return;
			// sort by distance and group by stop
			monitors = MonitorSorter.sortByDistance(monitors, new GeoPoint(LocationCache.getDeviceLocation()), true, 600);
			adapter.clearLines();
			List<MonitorRow> lines = new ArrayList<MonitorRow>();
			String prevLocation = null;
			for(Monitor m : monitors) {
				final String s = m.getLocationStop().getName();
				if(prevLocation == null || !prevLocation.equals(s)) {
					// add header
					lines.add(new HeaderRow(s, R.drawable.ft_mpo_title_icon_bookmark, m.getLocationStop().getGeoPoint().toAndroidLocation()));
					prevLocation = s;
				}
				// add lines
				for(MonitorLine ml : m.getLines()) {
					// Lines without time info get a special traffic row; all others come from the
					// row factory.
					if(ml.hasNoTimeInfo())
						lines.add(new SpecialTrafficRow(ml, m.getLocationStop()));
					else
						lines.add(MonitorRowFactory.getInstance().lineRow(ml, m.getLocationStop()));
				}
			}

			adapter.addLines(lines);
			adapter.notifyDataSetChanged();
		}
	}

	private void openStopSearch() {
		MenuRegistry.notifyFragmentShown(MonitorSearchFragment.newInstance(1));
	}

	/**
	 * Compared against Location.distanceTo, which returns meters.
	 */
	private final int searchRadius = 50;

	private boolean refreshPending = false;

	private void showNoGpsHint() {
		// The hint appears only if, after the delay, no POI load is running and no device location
		// is known yet.
		if(!poisLoading && LocationCache.getDeviceLocation() == null)
			noGpsInfo.setVisibility(View.VISIBLE);
	}

	private Handler handler = new Handler();

	private Runnable noGpsRunnable = new Runnable() {

		@Override
		public void run() {
			showNoGpsHint();
		}
	};

	@Override
	protected void onLocationReady() {
		long sec = AppSettings.getInstance().getNoGpsDelay();
		// Handler.postDelayed takes milliseconds, so the setting is used as a millisecond delay.
		handler.postDelayed(noGpsRunnable, sec);
	}

	@Override
	protected void onLocation(android.location.Location l) {
		this.lastLocation = l;
		adapter.setUserLocation(lastLocation);

		// The reload is skipped only when a cached location exists, no refresh is pending, and
		// locations are cached or POIs are loading. With those met, a move of 30 m just updates
		// the empty state, while a move of 80 m reloads everything.
		if(LocationCache.getDeviceLocation() != null && !refreshPending && (LocationCache.getLocations() != null || poisLoading)) {
			// we have data...
			// get changes
			float diff = LocationCache.getDeviceLocation().distanceTo(l);
			if(!(diff > searchRadius)) {
				// location is within the search radius
				// nothing to do
				updateEmptyState();
				return;
			}
		}

		LogFacade.debug("updating data with new location");

		noGpsInfo.setVisibility(View.GONE);
		// Cleared so that later fixes within the radius can be skipped again.
		refreshPending = false;

		// set new location
		LocationCache.setDeviceLocation(l);

		// The monitors are (re)started only while the service is bound and the default POI
		// category is selected; favoriteMonitors is built once and reused after that.
		if(isBound && FavoritesStore.isDefaultPoiCategorySelected()) {
			if(favoriteMonitors == null) {
				List<MonitorFavorite> mfs = FavoritesStore.getMonitorFavorites();
				if(mfs.size() > 0) {
					favoriteMonitors = new MonitorLineRequest();
					favoriteMonitors.setOnlyBarrierFree(false);
					for(MonitorFavorite mf : mfs)
						favoriteMonitors.addFavorite(mf);
				}
			}

			updateService.start(this, favoriteMonitors);
		}

		if(isAdded()) {
			// and load pois
			loadPois(l);
		}

	}

	@Override
	protected long getLocationInterval() {
		return 10000;
	}

	protected void loadPois(android.location.Location l) {
		List<Long> catIds = FavoritesStore.getSelectedPoiCategoryIds();
		// With no categories selected, nothing is requested; the location and POI groups are
		// emptied and the empty state is recomputed.
		if(catIds.size() > 0) {
			if(activeRequest != null)
				activeRequest.cancel();

			showLoading(true);

			final LocationRequest2 r = new LocationRequest2(l, AppSettings.getInstance().getPoiSearchRadius(), true, catIds);
			activeRequest = new ServerRequest(getActivity(), r);

			final AsyncResponseCallback c = new AsyncResponseCallback(JsonResponseRoot.class) {

				// These lists are filled by onRoot and then read by onData for this one request.
				private List<Location> locations = new ArrayList<Location>();
				private List<PoiLocation> pois = new ArrayList<PoiLocation>();

				@Override
				public void onStart() {
					super.onStart();
					poisLoading = true;

					// The lists are cleared and the loading placeholder is shown only when neither
					// cache holds anything, so cached results stay visible during a reload.
					if((LocationCache.getPoiLocations() == null || LocationCache.getPoiLocations().size() == 0)
					  && (LocationCache.getLocations() == null || LocationCache.getLocations().size() == 0)) {
						adapter.clearPois();
						adapter.clearLocations();
						adapter.setLoading(true);
						adapter.notifyDataSetChanged();
					}

					showLoading(true);
				}

				@Override
				public void onError(Throwable t) {
					LogFacade.error("could not load pois", t);
					errorView.showError(t, new ErrorView.RetryListener() {

						@Override
						public void onRetry() {
							loadPois(LocationCache.getDeviceLocation());
						}
					});
				}

				@Override
				protected void onRoot(JsonResponseRoot root) {
					if(root != null) {
						// Entries whose type equals the poi enum name go to pois; every other type
						// is treated as a location.
						List<PoiLocation> pl = JsonEntityConverter.convertPois(root.getData().getPois());
						if(pl.size() > 0) {
							for(PoiLocation p : pl) {
								if(p.getType().equals(EnumPoiType.poi.toString()))
									pois.add(p);
								else
									locations.add(p);
							}
						}
					}
					else {
						// A null root leaves both lists null, so onData caches null and skips both
						// adapter updates.
						locations = null;
						pois = null;
					}
				}

				@Override
				public void onData(JsonResponseData data, JsonResponseMessage message) {
					adapter.setLoading(false);
					// The cache is written before the message code is checked, so it is updated
					// even when the adapter is not.
					LocationCache.setLocations(locations);
					LocationCache.setPoiLocations(pois);

					// The adapter is updated only for a positive message code and while the
					// fragment is still attached to an activity.
					if(message.getMessageCode().intValue() > 0 && getActivity() != null) {
						if(locations != null) {
							adapter.clearLocations();
							adapter.addLocations(locations);
						}
						if(pois != null) {
							adapter.clearPois();
							adapter.addPois(pois);
						}

						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish clears the flag that onStart set, so showLoading(false) can hide
					// the indicator once monitor loading is also done.
					poisLoading = false;
					showLoading(false);
				}
			};

			activeRequest.get(c);
		}
		else {
			adapter.clearLocations();
			adapter.clearPois();

			adapter.notifyDataSetChanged();

			updateEmptyState();
		}
	}

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			boolean handled = false;
			// Group 0 holds monitor rows, group 1 locations, and group 2 points of interest.
			switch(groupPosition) {
				case 0:
					Stop s = null;
					MonitorLine l = null;
					MonitorRow row = (MonitorRow) adapter.getChild(groupPosition, childPosition);
					// Only double departure and special traffic rows open a detail screen. Headers
					// and other row types do nothing but are still reported as handled.
					if(row.getRowType() == MonitorRow.MonitorRowType.TYPE_DOUBLE_DEPATURE) {
						s = ((DoubleDepartureRow) row).getStop();
						l = ((DoubleDepartureRow) row).getLine();
					}
					else if(row.getRowType() == MonitorRow.MonitorRowType.TYPE_SPECIALTRAFFIC) {
						s = ((SpecialTrafficRow) row).getStop();
						l = ((SpecialTrafficRow) row).getLine();
					}

					if(s != null && l != null) {
						// A Monitor for the stop is narrowed to the tapped line before the detail
						// fragment is opened.
						final Monitor m = new Monitor(s);
						m.setRequestLine(l);

						final MonitorDetailFragment f = MonitorDetailFragment.newInstance(s.getName(), m);
						postFragment(f);
					}

					handled = true;
					break;
				case 1:
					// locations
					Location loc = (Location) adapter.getChild(groupPosition, childPosition);
					FavoritesStore.saveSearchLocation(loc);
					// Passes the static pending monitor and line as they currently are. After
					// openPendingLocation has run, these are usually null.
					MonitorOverviewFragment fmo = MonitorOverviewFragment.newInstance(loc, pendingMonitor, pendingLine);
					postFragment(fmo);
					handled = true;
					break;
				case 2:
					// pois are shown on the map, the click is reported as not handled
					MPOMapFragment.chosenLocation = (PoiLocation) adapter.getChild(groupPosition, childPosition);
					postEvent(MenuRegistry.MenuItem.map);
					break;

			}
			return handled;
		}
	};

	@Override
	protected ServiceConnection createServiceConnection() {
		return new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				LogFacade.debug("monitor service connected, updating...");
				updateService = ((MonitorUpdateService.LocalBinder) service).getService();
				// isBound is set here and cleared on disconnect. onStop and onLocation check it
				// before using updateService.
				isBound = true;

				List<MonitorFavorite> mfs = FavoritesStore.getMonitorFavorites();
				// Monitoring starts only when favorites exist and the default POI category is
				// selected; otherwise the service is unbound immediately and the empty state is
				// refreshed.
				if(mfs.size() > 0 && FavoritesStore.isDefaultPoiCategorySelected()) {
					favoriteMonitors = new MonitorLineRequest();
					favoriteMonitors.setOnlyBarrierFree(false);
					for(MonitorFavorite mf : mfs)
						favoriteMonitors.addFavorite(mf);

					updateService.start(MonitorRootFragment.this, favoriteMonitors);
				}
				else {
					unbindUpdateService();
					updateEmptyState();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing both fields keeps onStop and onLocation from calling into a
				// disconnected service.
				updateService = null;
				isBound = false;
			}

		};
	}

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			openStopSearch();
		}
	};
	private View.OnFocusChangeListener searchFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus also opens the search, so the field acts as a button and never takes
			// typed input here.
			if(hasFocus)
				openStopSearch();
		}
	};
	private View.OnClickListener optionsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// show the filter options
			MenuRegistry.notifyFragmentShown(MapFilterFragment.newInstance(true));
		}
	};

	@Override
	public void onMonitorData(List<Monitor> monitors) {
		// Null or empty results keep the previous monitors and rows in place.
		if(monitors != null && monitors.size() > 0) {
			this.monitors = monitors;

			// Rows are built only with a known device location, because they are sorted by
			// distance from it.
			if(LocationCache.getDeviceLocation() != null)
				showMonitorsByDistance();
		}

		updateEmptyState();
	}

	@Override
	public void onError(Throwable t) {
		updateEmptyState();
		// Retrying asks the update service for a forced refresh.
		errorView.showError(t, new ErrorView.RetryListener() {

			@Override
			public void onRetry() {
				updateService.refresh(true);
			}
		});
	}

}
