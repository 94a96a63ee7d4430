/*
 * Shows live departures for the user's saved monitor favorites. After the activity is created, the
 * fragment reads the favorites from FavoritesStore and sets up the list. When MonitorUpdateService
 * connects, the fragment either shows the empty view or starts the service with one request
 * covering every favorite. The service reports back through onMonitorData and onError. The latest
 * data is kept in monitors, and showMonitors turns it into header and line rows sorted by distance
 * from lastLocation. onStop detaches the fragment from the service and unbinds it. Row clicks open
 * a one-line detail view, and the edit and add actions hand off to other screens through
 * MenuRegistry.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.OnClick;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.monitor.MonitorBaseFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorBookmarkFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorDetailFragment;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorSorter;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorListAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.DoubleDepartureRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.SpecialTrafficRow;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.service.MonitorUpdateService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.List;

/***
 * Fragment to display the list of favorite monitors
 */
public class FavoritesMonitorFragment extends MonitorBaseFragment
    implements AdapterView.OnItemClickListener, FavoritesActions {

  /**
   * Parent fragment, told through refreshEditAction whether its edit action applies.
   */
  private FavoritesRootFragment rootFragment;
  private ErrorView errorView;
  private View emptyView;
  /**
   * Set while the service is connected and reset to null in onServiceDisconnected.
   */
  private MonitorUpdateService updateService;
  private MonitorListAdapter adapter;
  /**
   * A new list from the store each time the view is created, so the entries that editFavorites
   * removes leave this list only, not the stored favorites.
   */
  private ArrayList<MonitorFavorite> favorites;
  /**
   * Latest non-empty result from the service. It is null until the first data arrives, and an
   * empty or null result keeps the previous list.
   */
  private List<Monitor> monitors;
  /**
   * Point at which the list was last re-sorted. It changes only on the first fix or after a move
   * of more than 100 from it.
   */
  private GeoPoint lastLocation;

  /**
   * The add button opens the stop selection screen.
   */
  @OnClick(R.id.ft_mpo_favorites_monitor_add_stop_btn)
  void onAddStopBtnClick() {
    addFavorite();
  }

  public FavoritesMonitorFragment() {
    super("FavoritesMonitorFragment", true, false,true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.ft_mpo_favorites_monitor_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The cast requires the parent to be a FavoritesRootFragment; a null parent simply leaves the
    // field null.
    rootFragment = (FavoritesRootFragment) getParentFragment();
    // The service connection callback builds its request from this list.
    favorites = FavoritesStore.getMonitorFavorites();
    errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
    // initialize the favorite monitor stops and lines list
    ListView listView = (ListView) getView().findViewById(R.id.ft_mpo_favorites_monitor_lv);
    setListView(listView);
    emptyView = getView().findViewById(R.id.ft_mpo_favorites_monitor_no_entries_tv);
    adapter = new MonitorListAdapter(getActivity());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Detaching before unbinding stops the service from delivering callbacks to a stopped
    // fragment. updateService is null if the service never connected or has disconnected.
    if (updateService != null) {
      updateService.detach(this);
    }
    unbindUpdateService();
  }

  @Override
  protected ServiceConnection createServiceConnection() {
    return new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName arg0, IBinder binder) {
        updateService = ((MonitorUpdateService.LocalBinder) binder).getService();
        isBound = true;
        // With no favorites, the empty view is shown and no updates are started. Otherwise the
        // edit action is enabled and all favorites go into a single request.
        if (favorites != null && favorites.size() > 0) {
          if (rootFragment != null) {
            rootFragment.refreshEditAction(true);
          }
          emptyView.setVisibility(View.GONE);
          MonitorLineRequest favsRequest = new MonitorLineRequest();
          // The barrier-free filter is off, so every line of each favorite is requested.
          favsRequest.setOnlyBarrierFree(false);
          for (MonitorFavorite favorite : favorites) {
            favsRequest.addFavorite(favorite);
          }
          updateService.start(FavoritesMonitorFragment.this, favsRequest);
        } else {
          emptyView.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName arg0) {
        updateService = null;
        isBound = false;
      }
    };
  }

  @Override
  public void onMonitorData(List<Monitor> data) {
    // Any data callback ends the loading state, even an empty one. Null or empty data leaves the
    // previously shown monitors in place.
    showLoading(false);
    if (data != null && data.size() > 0) {
      monitors = data;
      showMonitors();
    }
  }

  @Override
  public void onError(Throwable error) {
    errorView.showError(error, new ErrorView.RetryListener() {
      @Override
      public void onRetry() {
        // Retry asks the service for a forced refresh.
        updateService.refresh(true);
      }
    });
  }

  @Override
  protected void onLocation(Location newLocation) {
    // update the user location in the monitor list adapter
    adapter.setLocation(newLocation);
    GeoPoint newPoint = new GeoPoint(newLocation);
    // Example: the first fix is always stored and triggers a re-sort. A later fix re-sorts only
    // when it lies more than 100 from lastLocation. Because lastLocation stays at the last re-sort
    // point, several small moves add up until together they cross that threshold.
    if (lastLocation == null || newPoint.distanceTo(lastLocation) > 100) {
      lastLocation = newPoint;
      if (monitors != null) {
        showMonitors();
      }
    }
  }

  @Override
  protected void showLoading(boolean isLoading) {
    // The root's edit action receives the same flag as the loading state.
    if (rootFragment != null) {
      rootFragment.refreshEditAction(isLoading);
    }
    setRefreshLoading(isLoading);
    // setRefreshing(true) is called explicitly only when loading starts; stopping is left to
    // setRefreshLoading.
    if (isLoading && refreshLayout != null) {
      refreshLayout.setRefreshing(true);
    }
  }

  /**
   * Static and read straight from the store, so it works without a fragment instance. It is true
   * for one or more favorites.
   */
  public static boolean hasFavorites() {
    return FavoritesStore.getMonitorFavorites().size() > 0;
  }

  /**
   * Opens the bookmark editor with the favorites that currently have a monitor shown.
   */
  @Override
  public void editFavorites() {
    // For each monitor, the first favorite with the same stop name moves from favorites into
    // availableFavs. The break right after the remove stops the for-each loop over the list it
    // just modified. Example: favorites [A, B, C] and monitors for A and C give availableFavs [A,
    // C] and leave [B]. Matching is by stop name, not id. When no monitors have arrived yet, the
    // same list object, with all favorites, is passed on.
    if (favorites != null && favorites.size() > 0) {
      // filter favorites that are shown already
      ArrayList<MonitorFavorite> availableFavs = new ArrayList<>();
      if (monitors != null) {
        for (Monitor mon : monitors) {
          for (MonitorFavorite fav : favorites) {
            if (mon.getLocationStop().getName().equals(fav.getLocationStop().getName())) {
              availableFavs.add(fav);
              favorites.remove(fav);
              break;
            }
          }
        }
      } else {
        availableFavs = favorites;
      }
      MonitorBookmarkFragment fragment = MonitorBookmarkFragment.newInstance(1, availableFavs);
      MenuRegistry.notifyFragmentShown(fragment);
    }
  }

  @Override
  public void addFavorite() {
    FavoritesMonitorSelectStopFragment selectStopFragment = new FavoritesMonitorSelectStopFragment();
    MenuRegistry.notifyFragmentShown(selectStopFragment);
  }

  @Override
  protected void onRefresh2() {
    updateService.refresh(true);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only double-departure and special-traffic rows carry a stop and a line. For any other row
    // both stay null and the click does nothing.
    MonitorRow selectedRow = adapter.getItem(position);
    Stop selected = null;
    MonitorLine selectedLine = null;
    if (selectedRow.getRowType() == MonitorRow.MonitorRowType.TYPE_DOUBLE_DEPATURE) {
      selected = ((DoubleDepartureRow) selectedRow).getStop();
      selectedLine = ((DoubleDepartureRow) selectedRow).getLine();
    } else if (selectedRow.getRowType() == MonitorRow.MonitorRowType.TYPE_SPECIALTRAFFIC) {
      selected = ((SpecialTrafficRow) selectedRow).getStop();
      selectedLine = ((SpecialTrafficRow) selectedRow).getLine();
    }
    if (selected != null && selectedLine != null) {
      // The first monitor whose stop id matches and that holds an equal line wins. The detail
      // screen gets a new Monitor that contains only that line.
      for (Monitor mon : monitors) {
        for (MonitorLine line : mon.getLines()) {
          if (line.equals(selectedLine) && mon.getLocationStop().getId().equals(selected.getId())) {
            Monitor filtered = new Monitor(mon.getLocationStop());
            filtered.addLine(line);
            MonitorDetailFragment detailFragment = MonitorDetailFragment.newInstance(selected.getName(), filtered);
            postFragment(detailFragment);
            return;
          }
        }
      }
    }
  }

  private void showMonitors() {
    if (monitors != null) {
      // A header is added whenever the stop name differs from the previous monitor's, so
      // consecutive monitors of one stop share a header. Example: sorted names [X, X, Y] give
      // header X, the rows of both X monitors, then header Y and its rows.
      monitors = MonitorSorter.sortByDistance(monitors, lastLocation, true);
      adapter.clearItems();
      List<MonitorRow> rows = new ArrayList<>();
      String title = null;
      for (Monitor mon : monitors) {
        String curTitle = mon.getLocationStop().getName();
        if (title == null || !title.equals(curTitle)) {
          // add a header for the list entries
          rows.add(new HeaderRow(curTitle, R.drawable.ft_mpo_title_icon_bookmark, mon.getLocationStop().getGeoPoint().toAndroidLocation()));
          // remember current monitor title
          title = curTitle;
        }
        // add all lines of current monitor
        for (MonitorLine line : mon.getLines()) {
          // Lines without time information become special-traffic rows; all other lines get their
          // row from the factory.
          if (line.hasNoTimeInfo()) {
            rows.add(new SpecialTrafficRow(line, mon.getLocationStop()));
          } else {
            rows.add(MonitorRowFactory.getInstance().lineRow(line, mon.getLocationStop()));
          }
        }
      }
      adapter.addItems(rows);
      adapter.notifyDataSetChanged();
    }
  }
}
