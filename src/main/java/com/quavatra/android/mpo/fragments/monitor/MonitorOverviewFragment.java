/*
 * Shows the live departures for one location as a list of line rows, and lets the user bookmark
 * the lines or open one line's detail. It binds to MonitorUpdateService, and requestMonitorUpdate
 * runs from onStart and again from onServiceConnected, so the request starts whichever happens
 * last. Data from onMonitorData is stored in monitors and turned into adapter rows by refreshList,
 * either in received order or in a cached copy sorted by first countdown. A "monitor" argument
 * skips straight to a detail screen once, and an optional "sortline" argument narrows the service
 * request to one line.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorListAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.LineStopSource;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.SpecialTrafficRow;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.service.MonitorUpdateService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Monitor overview that shows a list of all available lines
 */
public class MonitorOverviewFragment extends MonitorBaseFragment implements MonitorUpdateService.MonitorListener {

    /**
     * Location being monitored, read from the "location" argument on every view creation; it
     * supplies the request location and the action bar title.
     */
    private Location location;

    private MonitorListAdapter adapter;

    /**
     * Set only by the service connection and cleared again on disconnect, so every use checks it
     * for null.
     */
    private MonitorUpdateService monitorService;

    /**
     * Becomes true after the first non-empty data delivery and is kept across recreation through
     * the saved state, so the bookmark button stays enabled.
     */
    private boolean monitorUpdated;

    private ErrorView errorView;

    private ImageView bookmarkButton;

    private TextView sortText;
    private View sortIcon;

    /**
     * This default is replaced in onActivityCreated by readSortPreference before any list is
     * built.
     */
    private boolean sortByDeparture = true;
    private View sortButton;
    /**
     * Latest non-empty monitor list in the order the service delivered it; the bookmark listener
     * and the unsorted view read it directly.
     */
    private List<Monitor> monitors;
    /**
     * Cached sorted copy of monitors; null means the next refreshList in departure mode must sort
     * again.
     */
    private List<Monitor> sortedMonitors;
    private ListView listView;
    /**
     * Optional line filter taken from the arguments and passed into every MonitorLineRequest.
     */
    private Line sortLine;

    public MonitorOverviewFragment() {
        super("MonitorOverviewFragment");
    }

    public static MonitorOverviewFragment newInstance(Location location) {

        // Stores neither the "monitor" nor the "sortline" key, so the fragment opens on the plain
        // overview for all lines.
        return newInstance(location, null, null);

    }

    public static MonitorOverviewFragment newInstance(Location location, Monitor monitor, Line sortLine) {

        MonitorOverviewFragment f = new MonitorOverviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("location", location);
        // Extras are only stored when non-null, which lets onCreateView tell them apart with
        // containsKey.
        if (monitor != null) {
            args.putParcelable("monitor", monitor);
        }
        if (sortLine != null) {
            args.putParcelable("sortline", sortLine);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ft_mpo_monitor_overview_fragment, container, false);

        this.location = getArguments().getParcelable("location");
        if (getArguments().containsKey("sortline")) {
            this.sortLine = getArguments().getParcelable("sortline");
            // The key is removed once it has been read, so a later view creation does not read it
            // again; the field keeps the value for later requests.
            getArguments().remove("sortline");
        }
        if (getArguments().containsKey("monitor")) {
            // Clears the inherited bindOnStart flag before the detail fragment is posted in place
            // of the overview.
            bindOnStart = false;

            MonitorDetailFragment fragment = MonitorDetailFragment.newInstance(location.getName(),
                                                                               (Monitor) getArguments().getParcelable("monitor"));
            // Removing the key makes the jump to the detail screen happen once, so returning to
            // this fragment later shows the overview instead of posting the detail again.
            getArguments().remove("monitor");
            postFragment(fragment);
        }

        return view;

    }

    @Override
    public void onStop() {

        super.onStop();
        // The listener is detached while the binding is still active, and only then is the service
        // unbound, so no callbacks reach a stopped fragment.
        if (this.isBound) {
            this.monitorService.detach(this);
        }
        unbindUpdateService();

    }

    @Override
    public void onStart() {

        super.onStart();
        // If the service is not connected yet, this does nothing, and onServiceConnected issues
        // the request when the binding completes.
        requestMonitorUpdate();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        this.errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        this.bookmarkButton = (ImageView) getView().findViewById(R.id.ft_mpo_actionbar_actionright_bookmark);
        // The button starts disabled and is only enabled by updateBookmarkButton once data has
        // arrived.
        this.bookmarkButton.setEnabled(false);
        bookmarkButton.setOnClickListener(bookmarkClickListener);

        this.listView = (ListView) getView().findViewById(R.id.ft_mpo_monitor_overview_lv);
        this.listView.setOnItemClickListener(this.itemClickListener);

        this.adapter = new MonitorListAdapter(getActivity());
        listView.setAdapter(adapter);

        sortIcon = getView().findViewById(R.id.ft_mpo_monitor_overview_sort_icon);

        // readSortPreference returns false, so the list first shows monitors in the order
        // received, with the vehicle label.
        sortByDeparture = readSortPreference();

        sortText = (TextView) getView().findViewById(R.id.ft_mpo_monitor_overview_sort_text);
        if (sortText != null) {
            sortText.setText(sortByDeparture ? R.string.ft_mpo_monitor_sorting_departure
                                             : R.string.ft_mpo_monitor_sorting_vehicle);
        }

        sortButton = getView().findViewById(R.id.ft_mpo_monitor_overview_sort_button);
        if (sortButton != null) {
            sortButton.setOnClickListener(this.sortClickListener);
        }

        setListView(listView);
        enableRefresh();
        setActionBarTitle(this.location.getName());
        // The restored flag is applied right away so the bookmark button is enabled again after
        // recreation without waiting for new data.
        if (savedInstanceState != null) {
            this.monitorUpdated = savedInstanceState.getBoolean("monitorUpdated");
        }
        updateBookmarkButton();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("monitorUpdated", this.monitorUpdated);

    }

    private void updateBookmarkButton() {

        // The button is only ever enabled here, never disabled, so once data has arrived it stays
        // usable.
        if (this.monitorUpdated) {
            this.bookmarkButton.setEnabled(true);
            this.bookmarkButton.setImageResource(R.drawable.ft_mpo_actionbar_actionright_bookmark_default);
        }

    }

    private void requestMonitorUpdate() {

        if (this.monitorService != null) {
            // Both a live binding and a location are required; otherwise the call is a no-op and
            // relies on a later onStart or connection callback.
            if (this.isBound && this.location != null) {
                MonitorLineRequest mlr = new MonitorLineRequest();
                mlr.setOnlyBarrierFree(false);
                mlr.setLocation(this.location);
                if (this.sortLine != null) {
                    mlr.setLine(this.sortLine);
                }
                this.monitorService.start(this, mlr);
            }
        }

    }

    @Override
    public void onLoadingChanged(boolean loading, boolean cached) {

        showLoading(loading);

    }

    @Override
    protected void onRefresh2() {

        // The refresh is skipped while no service is connected.
        if (this.monitorService != null) {
            monitorService.refresh(true);
        }

    }

    @Override
    public void onMonitorData(List<Monitor> monitors) {

        setRefreshEnabled(true);
        LogFacade.debug("got new data");
        // Null or empty deliveries are ignored, so the previous rows stay on screen instead of
        // being cleared.
        if (monitors != null && monitors.size() > 0) {
            this.monitorUpdated = true;
            this.monitors = monitors;
            // The cached sorted copy is dropped so the new data is sorted again if departure order
            // is active.
            this.sortedMonitors = null;
            refreshList();
        }

    }

    @Override
    public void onError(Throwable th) {

        disableRefresh();
        // The retry callback asks the service for a fresh load instead of issuing a new request.
        this.errorView.showError(th, new ErrorView.RetryListener() {

            @Override
            public void onRetry() {

                MonitorOverviewFragment.this.monitorService.refresh(true);

            }

        });

    }

    @Override
    protected ServiceConnection createServiceConnection() {

        return new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {

                LogFacade.debug("monitor service connected, updating...");
                MonitorOverviewFragment.this.monitorService =
                    ((MonitorUpdateService.LocalBinder) service).getService();
                MonitorOverviewFragment.this.isBound = true;
                requestMonitorUpdate();

            }

            @Override
            public void onServiceDisconnected(ComponentName className) {

                MonitorOverviewFragment.this.monitorService = null;
                MonitorOverviewFragment.this.isBound = false;

            }

        };

    }

    @Override
    protected void showLoading(boolean loading) {

        if (loading) {
            // A previously shown error is hidden as soon as a new load begins.
            this.errorView.hide();
            setRefreshLoading(true);
        } else {
            setRefreshLoading(loading);
        }

    }

    private View.OnClickListener bookmarkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Builds one favorite per monitor, each holding only that monitor's first line and its
            // stop; stop ends up as the last monitor's stop and is passed along with the list.
            if (monitors != null) {
                Stop stop = null;
                ArrayList<MonitorFavorite> favorites = new ArrayList<MonitorFavorite>();
                for (Monitor monitor : monitors) {
                    MonitorFavorite favorite = new MonitorFavorite();
                    favorite.addLine(monitor.findFirstLine());
                    stop = monitor.getLocationStop();
                    favorite.setLocationStop(stop);
                    favorites.add(favorite);
                }
                MenuRegistry.notifyFragmentShown(MonitorBookmarkFragment.newInstance(2, favorites, stop));
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            MonitorRow row = (MonitorRow) adapter.getItem(position);

            // Every adapter row is expected to implement LineStopSource; rows lacking a stop or
            // line are ignored with a debug log.
            Stop stop = ((LineStopSource) row).getStop();
            MonitorLine line = ((LineStopSource) row).getLine();
            if (stop != null && line != null) {
                // Wraps the single tapped line in a new Monitor so the detail screen shows just
                // that line at its stop.
                Monitor monitor = new Monitor(stop);
                monitor.addLine(line);
                MenuRegistry
                    .notifyFragmentShown(MonitorDetailFragment.newInstance(location.getName(), monitor));
            } else {
                LogFacade.debug("this item has not all neccessary data - do nothing");
            }

        }
    };

    private View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Rotates the sort icon by half a turn around its centre in 300 ms, and setFillAfter
            // keeps the final angle after the animation ends.
            RotateAnimation ra =
                new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            ra.setInterpolator(lin);
            ra.setDuration(300);
            ra.setFillEnabled(true);
            ra.setFillAfter(true);
            sortIcon.setAnimation(ra);
            toggleSort();
        }
    };

    private void toggleSort() {

        // Flipping the mode reuses the cached sorted copy if there is one, so repeated toggles
        // sort only once per data delivery.
        sortByDeparture = !sortByDeparture;
        sortText.setText(sortByDeparture ? R.string.ft_mpo_monitor_sorting_departure
                                         : R.string.ft_mpo_monitor_sorting_vehicle);

        refreshList();

    }

    private void refreshList() {

        // The adapter is rebuilt from scratch each time, so rows never pile up across refreshes or
        // toggles.
        this.adapter.clear();

        if (this.monitors != null) {
            if (sortByDeparture) {

                // Sorting happens on a copy, so monitors keeps the service order for the unsorted
                // mode and for bookmarking.
                if (this.sortedMonitors == null) {
                    this.sortedMonitors = new ArrayList<Monitor>(this.monitors);

                    // order by the first departure of each monitor's first line, the second one breaks ties
                    Collections.sort(this.sortedMonitors, new Comparator<Monitor>() {

                        @Override
                        public int compare(Monitor lhs, Monitor rhs) {

                            // Sorts by the countdown of the first departure on each monitor's
                            // first line. Monitors whose first line has no departures go last.
                            // For example, countdowns 3 and 7 give -4, so the
                            // first monitor comes first.
                            boolean lhsEmpty = lhs.findFirstLine().getDepartures() == null || lhs.findFirstLine().getDepartures().isEmpty();
                            boolean rhsEmpty = rhs.findFirstLine().getDepartures() == null || rhs.findFirstLine().getDepartures().isEmpty();
                            if (lhsEmpty || rhsEmpty) {
                                return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
                            }
                            int diff =
                                ((Departure) lhs.findFirstLine().getDepartures().get(0)).getCountdown()
                                    - ((Departure) rhs.findFirstLine().getDepartures().get(0)).getCountdown();

                            // The second departures only break a tie when both lines have one; for
                            // example, first countdowns of 5 and 5 and second countdowns of 8 and
                            // 6 give 2, which puts the right-hand monitor first. If either line
                            // has a single departure, the tie stays 0.
                            if (diff == 0 && lhs.findFirstLine().getDepartures().size() > 1
                                && rhs.findFirstLine().getDepartures().size() > 1) {
                                diff =
                                    ((Departure) lhs.findFirstLine().getDepartures().get(1)).getCountdown()
                                        - ((Departure) rhs.findFirstLine().getDepartures().get(1)).getCountdown();
                            }

                            return diff;
                        }
                    });
                }

                // Within each monitor, the rows follow the order of its lines, and only the
                // monitor order differs between the two modes.
                for (Monitor monitor : this.sortedMonitors) {
                    for (MonitorLine line : monitor.getLines()) {
                        // Lines with no time information become special traffic rows, and all
                        // others get a normal line row from the shared factory.
                        if (line.hasNoTimeInfo()) {
                            this.adapter.add(new SpecialTrafficRow(line, monitor.getLocationStop()));
                        } else {
                            this.adapter.add(MonitorRowFactory.getInstance().lineRow(line, monitor.getLocationStop()));
                        }
                    }
                }
            } else {
                for (Monitor monitor : this.monitors) {
                    for (MonitorLine line : monitor.getLines()) {
                        if (line.hasNoTimeInfo()) {
                            this.adapter.add(new SpecialTrafficRow(line, monitor.getLocationStop()));
                        } else {
                            this.adapter.add(MonitorRowFactory.getInstance().lineRow(line, monitor.getLocationStop()));
                        }
                    }
                }
            }
        }

        // Called after every rebuild so the bookmark button reflects the monitorUpdated flag set
        // by new data.
        updateBookmarkButton();

    }

    private boolean readSortPreference() {

        // Always false, so each new view starts in the unsorted, received-order mode.
        return false;

    }

}
