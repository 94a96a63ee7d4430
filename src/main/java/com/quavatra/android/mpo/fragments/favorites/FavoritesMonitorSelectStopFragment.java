/*
 * Lets the user pick a stop to bookmark as a monitor favorite, either from the stop search or from
 * stops near the device. A stop chosen in search comes back through the static selectedLocation,
 * which openSelectedLocation consumes and forwards to the bookmark screen. Location updates drive
 * loadPois, which requests stop POIs around the device and caches them in LocationCache. The
 * adapter shows cached stops at once. awaitingLocation, loadingPois and the adapter's contents
 * decide whether the empty text or the error view is shown. A delayed check shows the no-GPS hint.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.entity.LocationRequest2;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorBookmarkFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorSearchFragment;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorExpandableAdapter;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;
import com.quavatra.brivel.enums.EnumPoiType;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesMonitorSelectStopFragment extends BaseFragment {
  /**
   * Static hand-off from the stop search: when set, it is consumed once in openSelectedLocation and
   * then cleared.
   */
  public static Location selectedLocation = null;
  /**
   * Runs noGpsCheck after the delay scheduled in onLocationReady.
   */
  private Handler handler = new Handler();
  private Runnable noGpsCheck = new Runnable() {
    @Override
    public void run() {
      showNoGpsHint();
    }
  };
  /**
   * Last fix received, stored even when the fragment is not attached.
   */
  private android.location.Location lastLocation;
  private MonitorExpandableAdapter adapter;
  @Bind(R.id.ft_mpo_inline_error)
  ErrorView errorView;
  @Bind(R.id.ft_mpo_monitor_root_nooptionsenabled)
  TextView nothingToShowTv;
  @Bind(R.id.ft_mpo_monitor_root_nogps_info_container)
  View noGpsInfoBox;
  /**
   * True from the start of a POI request until it finishes.
   */
  private boolean loadingPois;
  /**
   * Set on every resume, so the next fix always reloads stops; cleared once a fix starts a load.
   */
  private boolean awaitingLocation = false;
  /**
   * Only the latest request is kept. It is cancelled before a new one starts and in onStop.
   */
  private ServerRequest poiRequest;
  private MonitorLineRequest pendingBookmarkRequest;

  public FavoritesMonitorSelectStopFragment() {
    super("FavoritesMonitorSelectStopFragment", true);
  }

  @OnClick(R.id.ft_mpo_monitor_root_stop_et)
  void onSearchBoxClick() {
    openStopSearch();
  }

  @OnFocusChange(R.id.ft_mpo_monitor_root_stop_et)
  void onSearchBoxFocus(boolean hasFocus) {
    if (hasFocus) {
      // Gaining focus opens the search the same way a click does; losing focus does nothing.
      openStopSearch();
    }
  }

  @OnClick(R.id.ft_mpo_actionbar_actionright_done)
  void onDoneClick() {
    // Done closes this screen through MenuRegistry.
    MenuRegistry.notifyFragmentHidden(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogFacade.debug("on onCreateView");
    View view = inflater.inflate(R.layout.ft_mpo_favorites_monitor_selectstop_fragment, container, false);
    // check if Search Activity was called with a selected location request
    openSelectedLocation();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    LogFacade.debug("on ActivityCreated");
    ExpandableListView monitorStartEls = ButterKnife.findById(getView(), R.id.ft_mpo_monitor_start_expandable_lv);
    adapter = new MonitorExpandableAdapter(getActivity(), false);
    monitorStartEls.setAdapter(adapter);
    monitorStartEls.setOnChildClickListener(childClickListener);
    monitorStartEls.setGroupIndicator(null);
    // expand all groups
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      monitorStartEls.expandGroup(i);
    }
    monitorStartEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;// do nothing
      }
    });
    // Cached stops are shown at once, before any new fix arrives.
    if (LocationCache.getLocations() != null) {
      adapter.clearLocations();
      adapter.addLocations(LocationCache.getLocations());
    }
    errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
    // disable pull to refresh
    setRefreshEnabled(false);
    setActionBarTitleRes(R.string.ft_mpo_actionbar_bookmark);
    Tutorial.show(getActivity(), "FAVORITES_MONITOR_ADD");
  }

  @Override
  public void onResume() {
    super.onResume();
    LogFacade.debug("on Resume");
    // Forces a reload on the first fix after resuming.
    awaitingLocation = true;
    pendingBookmarkRequest = null;
    // The empty text is shown here only when no POI category is selected.
    updateEmptyView(!FavoritesStore.hasPoiCategorySelection());
  }

  @Override
  public void onStop() {
    super.onStop();
    LogFacade.debug("on Stop");
    if (poiRequest != null) {
      poiRequest.cancel();
    }
    // Turns location updates back on, since openSelectedLocation may have disabled them.
    setLocationEnabled(true);
  }

  @Override
  public void onFragmentReady() {
    super.onFragmentReady();
    openSelectedLocation();
  }

  private void openSelectedLocation() {
    // check if Search Activity was called with a selected location request
    if (selectedLocation != null) {
      LogFacade.debug("trying to move to location: " + selectedLocation.toString());
      // Location updates are paused while moving to the chosen stop; onStop turns them back on.
      setLocationEnabled(false);
      MonitorBookmarkFragment monitorsFragment = MonitorBookmarkFragment.forLocation(selectedLocation);
      // Cleared before posting, so later calls do not repeat the hand-off.
      selectedLocation = null;
      postFragment(monitorsFragment);
    }
  }

  private void updateEmptyView(boolean show) {
    // With a category selection the empty-result text is used; otherwise the no-options text is
    // used.
    nothingToShowTv.setText(FavoritesStore.hasPoiCategorySelection() ? R.string.ft_mpo_monitor_root_emptyresult : R.string.ft_mpo_monitor_root_nooptionsenabled);
    nothingToShowTv.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  protected void updateEmptyState() {
    // show the empty text only if nothing is loading anymore and the poi list is empty
    updateEmptyView(!adapter.hasItems() && !loadingPois && !awaitingLocation);

    // The error view is hidden only once items are shown and nothing is pending.
    if (adapter.hasItems() && !loadingPois && !awaitingLocation) {
      errorView.hide();
    }
  }

  private void openStopSearch() {
    // open the stop search
    MonitorSearchFragment searchFragment = MonitorSearchFragment.newInstance(2);
    MenuRegistry.notifyFragmentShown(searchFragment);
  }

  private void showNoGpsHint() {
    // The runnable may fire after a fix or after the fragment is detached, so the hint appears
    // only if there is still no device location, no load is running and the fragment is added.
    if (!loadingPois && LocationCache.getDeviceLocation() == null && isAdded()) {
      noGpsInfoBox.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onLocationReady() {
    // Each call posts a further delayed check on the handler.
    handler.postDelayed(noGpsCheck, AppSettings.getInstance().getNoGpsDelay());
  }

  @Override
  protected void onLocation(android.location.Location newLocation) {
    lastLocation = newLocation;
    // UI work is skipped when detached, but the fix is still kept in lastLocation.
    if (!isAdded() || getView() == null || getContext() == null) {
      return;
    }
    adapter.setUserLocation(lastLocation);
    // Stops are reloaded when no device location is cached yet, when a fix is awaited after
    // resume, when no stops are cached and none are loading, or when the device moved more than 50
    // from the cached location. Example: with a cached location and cached stops, a move of 30
    // only updates the empty state.
    if (LocationCache.getDeviceLocation() == null || awaitingLocation || (LocationCache.getLocations() == null && !loadingPois)
        || LocationCache.getDeviceLocation().distanceTo(newLocation) > 50) {
      LogFacade.debug("updating data with new location");
      noGpsInfoBox.setVisibility(View.GONE);
      // request default data
      awaitingLocation = false;
      LocationCache.setDeviceLocation(newLocation);
      if (isAdded()) {
        loadPois(newLocation);
      }
    } else {
      updateEmptyState();
    }
  }

  @Override
  protected long getLocationInterval() {
    // Interval value returned to the base fragment's location-interval hook.
    return 10000L;
  }

  protected void loadPois(final android.location.Location location) {
    // Cancelling the previous request keeps an older response from overwriting newer results.
    if (poiRequest != null) {
      poiRequest.cancel();
    }
    // load pois only with 'stop' category
    List public_stops = Collections.singletonList(FavoritesStore.getPoiCategoryStopId());
    LocationRequest2 lr = new LocationRequest2(location, AppSettings.getInstance().getPoiSearchRadius(), true, public_stops, false);
    poiRequest = new ServerRequest(getActivity(), lr);
    AsyncResponseCallback callback = new AsyncResponseCallback(JsonResponseRoot.class) {
      // Stops collected by onRoot for this request only; set to null when the root is null.
      private List<Location> pois = new ArrayList<>();

      @Override
      public void onStart() {
        super.onStart();
        loadingPois = true;
        // The adapter's loading state appears only when no stops are cached, so a cached list
        // stays visible during a reload.
        if (LocationCache.getLocations() == null || LocationCache.getLocations().size() == 0) {
          adapter.clearLocations();
          adapter.setLoading(true);
          adapter.notifyDataSetChanged();
        }
        setRefreshLoading(true);
      }

      @Override
      public void onError(Throwable error) {
        LogFacade.error(error, "could not load pois");
        errorView.showError(error, new ErrorView.RetryListener() {
          @Override
          public void onRetry() {
            // Retry reuses the cached device location, which onLocation set before starting this
            // load.
            loadPois(LocationCache.getDeviceLocation());
          }
        });
      }

      @Override
      protected void onRoot(JsonResponseRoot root) {
        if (root != null) {
          List<PoiLocation> poiLocations = JsonEntityConverter.convertPois(root.getData().getPois());
          if (poiLocations.size() > 0) {
            for (PoiLocation loc : poiLocations) {
              // Only POIs of stop type are kept from the converted list.
              if (loc.getType().equals(EnumPoiType.stop.toString())) {
                pois.add(loc);
              }
            }
          }
        } else {
          pois = null;
        }
      }

      @Override
      public void onData(JsonResponseData jrData, JsonResponseMessage message) {
        adapter.setLoading(false);
        // The cache is overwritten with this result, even when it is null or the message code is
        // not positive. The adapter is refreshed only for a positive code while an activity is
        // attached.
        LocationCache.setLocations(pois);
        if (message.getMessageCode() > 0 && getActivity() != null) {
          if (pois != null) {
            adapter.clearLocations();
            adapter.addLocations(pois);
          }
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        // The refresh indicator stays visible only while a fix is still awaited.
        loadingPois = false;
        setRefreshLoading(false);
        setRefreshVisible(awaitingLocation);
      }
    };
    poiRequest.get(callback);
  }

  private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
      boolean res = true;
      // Only children of group index 1 are handled. Each is saved as a search location and opened
      // in the bookmark screen. Other groups return false and keep the list's default handling.
      switch (groupPosition) {
        case 1:
          Object item = adapter.getChild(groupPosition, childPosition);
          Location startLocation = (Location) item;
          FavoritesStore.saveSearchLocation(startLocation);
          MonitorBookmarkFragment result = MonitorBookmarkFragment.forLocation(startLocation);
          postFragment(result);
          break;
        default:
          res = false;
          break;
      }
      return res;
    }
  };

}
