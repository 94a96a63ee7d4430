/*
 * Shows the departures at the starting stop of a route segment. onActivityCreated reads the
 * Segment from the arguments and builds a request Monitor. That Monitor holds one MonitorLine
 * converted from the segment's vehicle, plus the planned start time, and a placeholder row shows
 * the vehicle in the meantime. Once the service binds, the connection starts a barrier-free
 * MonitorLineRequest with this fragment as listener. Results come back through onMonitorData,
 * which replaces the list with the first result line that matches the requested line. Subclasses
 * can hook in through onMonitorBound and onAdapterReady.
 */
package com.quavatra.android.mpo.fragments.route;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorBaseFragment;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorListAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MultipleDeparturesRow;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.service.MonitorUpdateService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailMonitorFragment extends MonitorBaseFragment {

	protected Segment segment;
	protected ListView listView;
	protected MonitorListAdapter adapter;
	/**
	 * Request monitor built in onActivityCreated; its first line is the reference every result
	 * line is compared against in onMonitorData.
	 */
	protected Monitor monitor;
	/**
	 * Set only while the service is bound; onRefresh2 does nothing while it is null.
	 */
	private MonitorUpdateService updateService;
	private ErrorView errorView;

	/**
	 * Static, so it applies to every later call of newInstance until it is changed.
	 */
	private static MonitorFragmentFactory fragmentFactory;

	public interface MonitorFragmentFactory {

		RouteDetailMonitorFragment get();

	}

	/**
	 * Factory method to allow custom implementations of this fragment
	 *
	 * @param segment
	 *            the {@link Segment} containing Monitor parameters
	 *
	 * @return the {@link RouteDetailMonitorFragment} or a user-set
	 *         implementation
	 */
	public static BaseFragment newInstance(Segment segment) {
		// A segment is required because onActivityCreated dereferences it right away for the
		// title, stop and vehicle.
		if (segment == null) {
			throw new IllegalArgumentException("segment parameter must not be null");
		}

		RouteDetailMonitorFragment fragment;
		// When a factory is set, its product is used instead of this class, but it still receives
		// the same "segment" argument.
		if (fragmentFactory != null) {
			fragment = fragmentFactory.get();
		} else {
			fragment = new RouteDetailMonitorFragment();
		}

		Bundle arguments = new Bundle();
		arguments.putParcelable("segment", segment);
		fragment.setArguments(arguments);

		return fragment;
	}

	public RouteDetailMonitorFragment() {
		super("RouteMonitorFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_route_detail_monitor_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View rootView = getView();

		errorView = (ErrorView) rootView.findViewById(R.id.ft_mpo_inline_error);

		listView = (ListView) rootView.findViewById(R.id.ft_mpo_route_monitor_depatures_lv);
		adapter = new MonitorListAdapter(getActivity());
		adapter.setSelectable(false);
		listView.setAdapter(adapter);

		// The segment is read after the adapter exists but before anything that uses it, starting
		// with the action bar title.
		segment = getArguments().getParcelable("segment");

		// With false, the error view is left as it is and only the refresh indicator is switched
		// off.
		showLoading(false);

		setListView(listView);
		setRefreshEnabled(true);
		setActionBarTitle(segment.getLocationFrom().getName());

		monitor = new Monitor();
		monitor.setLocationStop(EntityConverters.toStop(segment.getLocationFrom()));

		MonitorLine line = EntityConverters.toMonitorLine(segment.getVehicle());

		// The attributes map may be null or may lack "direction"; if the value is present it must
		// be a String, or the cast throws.
		if (segment.getLocationFrom().getAttributes() != null && segment.getLocationFrom().getAttributes().containsKey("direction")) {
			String direction = (String) segment.getLocationFrom().getAttributes().get("direction");
			line.setPlatform(direction);
		}

		// The same line object is both the monitor's only line and the request line sent to the
		// service.
		monitor.addLine(line);
		monitor.setRequestLine(line);
		monitor.setRequestTime(segment.getTimePlanned().getStart());

		// Adds a header and one departure that carries only the vehicle; it stays until
		// onMonitorData clears the adapter.
		addInitialDepartureRow();
	}

	@Override
	public void onStart() {
		super.onStart();
		Tutorial.show(getActivity(), "ROUTE_MONITOR");
	}

	// shows the segment's vehicle as a single departure until monitor data arrives
	private void addInitialDepartureRow() {
		adapter.addItem(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_depatures)));
		List<Departure> depatures = new ArrayList<Departure>();
		Departure dep = new Departure();
		dep.setVehicle(EntityConverters.toMonitorLine(segment.getVehicle()));
		depatures.add(dep);
		adapter.addItem(new MultipleDeparturesRow(depatures));
	}
	

	@Override
	public void onError(Throwable t) {
		errorView.showError(t);
		setRefreshEnabled(true);
	}

	@Override
	protected ServiceConnection createServiceConnection() {
		return new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				updateService = ((MonitorUpdateService.LocalBinder) service).getService();
				// isBound belongs to the base class and records the binding state for it.
				isBound = true;

				MonitorLineRequest mr = new MonitorLineRequest(false);
				mr.setOnlyBarrierFree(true);
				mr.setMonitor(monitor);

				// Passing this fragment routes results to onMonitorData and failures to onError.
				updateService.start(RouteDetailMonitorFragment.this, mr);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				updateService = null;
				isBound = false;
			}
		};
	}

	@Override
	public void onMonitorData(List<Monitor> monitors) {
		boolean resultsFound = false;
		// The refresh indicator stops even when the fragment is detached, before the isAdded check
		// returns.
		showLoading(false);

		if (!isAdded()) {
			return;
		}

		setRefreshEnabled(true);

		// On a null or empty result the adapter is not cleared, so the placeholder row stays and
		// the empty message is shown.
		if (monitors != null && monitors.size() > 0) {

			adapter.clear();

			// The label lets the inner loop stop both loops at the first match, so onMonitorBound
			// runs only for monitors up to the one that holds it.
			outerloop: for (Monitor monitor : monitors) {
				onMonitorBound(monitor, adapter);

				for (MonitorLine line : monitor.getLines()) {
					// A copy is taken for every line, and for a matching line it fills in
					// departures that have no vehicle, so each row can show its line.
					final MonitorLine clonedLine = line.copy();
					// The loop variable hides the field, so the request monitor is reached through
					// the outer instance.
					if (isSameLine(line, RouteDetailMonitorFragment.this.monitor.getFirstLine())) {
						resultsFound = true;

						adapter.addItem(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_depatures)));
						for (Departure departure : line.getDepartures()) {
							if (departure.getVehicle() == null) {
								departure.setVehicle(clonedLine);
							}
						}
						adapter.addItem(new MultipleDeparturesRow(line.getDepartures()));

						// The last and first ride sections are added only if the line provides
						// them, each under its own header and icon.
						if (line.getLastDeparture() != null) {
							adapter.addItem(
									new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_lastride),
											R.drawable.ft_mpo_title_icon_ride_last));
							if ( line.getLastDeparture().getVehicle() == null)  {
								line.getLastDeparture().setVehicle(clonedLine);
							}
							adapter.addItem(MonitorRowFactory.getInstance().departureRow(line.getLastDeparture()));
						}

						if (line.getFirstDeparture() != null) {
							adapter.addItem(
									new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_firstride),
											R.drawable.ft_mpo_title_icon_ride_first));
							if (line.getFirstDeparture().getVehicle() == null) {
								line.getFirstDeparture().setVehicle(clonedLine);
							}
							adapter.addItem(MonitorRowFactory.getInstance().departureRow(line.getFirstDeparture()));
						}

						break outerloop;
					}
				}
			}

			// Runs whenever results were present, even without a match, in which case the adapter
			// is empty after the clear.
			onAdapterReady(adapter);
		}

		// Covers both a null or empty result and results that contained no matching line.
		if (!resultsFound) {
			errorView.showMessage(getString(R.string.ft_mpo_error_empty_monitor_response));
		}
	}

	/**
	 * Callback when adapter is ready for usage
	 *
	 * @param adapter
	 *            the initialized monitor adapter
	 */
	protected void onAdapterReady(MonitorListAdapter adapter) {
	}

	/**
	 * Callback for each monitor of the result before its lines are matched
	 */
	protected void onMonitorBound(Monitor monitors, MonitorListAdapter adapter) {

	}

	// lines match when both name and type are equal or both null
	private boolean isSameLine(MonitorLine newLine, MonitorLine oldLine) {
		// Example: names "S1" and "S1" with both types null gives true, while old name "S1" and
		// new name null gives false; a null old line goes to the catch and gives false.
		boolean matches = false;
		try {
			if ((oldLine.getName() == null && newLine.getName() == null)
					|| (oldLine.getName() != null && oldLine.getName().equals(newLine.getName()))) {
				if (oldLine.getType() == null && newLine.getType() == null) {
					matches = true;
				}
				else if (oldLine.getType() != null && oldLine.getType().equals(newLine.getType())) {
					matches = true;
				}
			}
		} catch (NullPointerException npe) {
			LogFacade.error(npe, "nullpoiner exception while comparing monitorlines");
		}

		return matches;
	}

	@Override
	protected void onRefresh2() {
		// A refresh requested before the service binds is ignored.
		if (updateService != null) {
			updateService.refresh(true);
		}
	}

	@Override
	protected void showLoading(boolean loading) {
		// The inline error is hidden only when loading starts, so an error stays visible after
		// loading ends.
		if (loading) {
			errorView.hide();
		}
		setRefreshLoading(loading);
	}
}
