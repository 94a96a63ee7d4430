/*
 * Shows the departures of one monitor's first line, first from the monitor in the arguments and
 * then from live data sent by MonitorUpdateService. Once bound, the connection starts the service
 * with a barrier-free request for that monitor and this fragment as its listener. Each
 * onMonitorData replaces the rows with the departures, last ride and first ride of the matching
 * line. Refresh stays disabled until the first data or error arrives, and after that onRefresh2
 * asks the service to refresh.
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
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorListAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MultipleDeparturesRow;
import com.quavatra.android.mpo.service.MonitorUpdateService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;

import java.util.List;

public class MonitorDetailDepatureListFragment extends MonitorBaseFragment implements MonitorUpdateService.MonitorListener {
	/**
	 * Set in onServiceConnected and cleared on disconnect. Refresh and detach check it for null.
	 */
	private MonitorUpdateService updateService;
	private MonitorListAdapter adapter;

	private ErrorView errorView;
	private ListView listView;
	private Monitor monitor;

	/**
	 * Reset to zero when it reaches 13, so the spin plays on every thirteenth tap.
	 */
	private int tapCount = 0;

	public static MonitorDetailDepatureListFragment newInstance(String title, Monitor monitor) {
		MonitorDetailDepatureListFragment result = new MonitorDetailDepatureListFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putParcelable("monitor", monitor);
		result.setArguments(args);
		return result;
	}

	public MonitorDetailDepatureListFragment() {
		super("MonitorDetailDepatureListFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ft_mpo_monitor_detail_depatures_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		monitor = getArguments().getParcelable("monitor");

		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
		listView = (ListView) getView().findViewById(R.id.ft_mpo_monitor_detail_depatures_lv);
		setListView(listView);
		adapter = new MonitorListAdapter(getActivity());
		adapter.setSelectable(false);
		listView.setAdapter(adapter);

		// Starts with no loading indicator and refresh turned off. onMonitorData or onError turns
		// refresh back on.
		showLoading(false);
		setRefreshEnabled(false);

		setActionBarTitle(getArguments().getString("title"));

		getToolbar().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tapCount++;
				if (tapCount == 13) {
					// Animation to rotate the upper actionbar on 13 taps
					final RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF,
							0.5f);
					anim.setInterpolator(new BounceInterpolator());
					anim.setDuration(2000);
					anim.setRepeatCount(0);

					getToolbar().startAnimation(anim);
					tapCount = 0;
				}
			}
		});

		showDepartures();
	}

	private void showDepartures() {
		// Draws the rows from the argument data before any service data arrives. A departure
		// without a vehicle gets a copy of the line as its vehicle, as onMonitorData also does.
		MonitorLine monitorLine = monitor.getFirstLine();
		adapter.addItem(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_depatures)));
		if (monitorLine != null && monitorLine.getDepartures() != null) {
			for (Departure departure : monitorLine.getDepartures()) {
				if (departure.getVehicle() == null) {
					departure.setVehicle(monitorLine.copy());
				}
			}
			adapter.addItem(new MultipleDeparturesRow(monitorLine.getDepartures()));
		}
	}

	@Override
	public void onStop() {
		// super.onStop unbinds and clears isBound when that succeeds, so unbindUpdateService then
		// acts only if that unbind was skipped or threw.
		super.onStop();
		if (updateService != null) {
			updateService.detach(this);
		}
		unbindUpdateService();
	}

	@Override
	public void onLoadingChanged(boolean isLoading, boolean isInitialLoading) {
		showLoading(isLoading);
	}

	@Override
	protected void onRefresh2() {
		if (updateService != null) {
			updateService.refresh(true);
		}
	}

	@Override
	public void onMonitorData(List<Monitor> list) {
		// Data that arrives after the fragment is detached is dropped.
		if (!isAdded()) {
			return;
		}

		setRefreshEnabled(true);

		// A null or empty list keeps the current rows. Otherwise the rows are cleared and rebuilt
		// from the first line equal to the monitor's first line, and the method then returns, so
		// later monitors and lines are skipped. If no line matches, the list stays empty.
		if (list != null && list.size() > 0) {
			adapter.clear();
			for (Monitor mlItem : list) {
				if (mlItem.getLines() == null) {
					continue;
				}

				for (MonitorLine line : mlItem.getLines()) {
					// One copy per line becomes the vehicle for every departure of that line that
					// has none, including the last and first departures.
					final MonitorLine copy = line.copy();
					if (line.equals(monitor.getFirstLine())) {
						adapter.addItem(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_depatures)));

						for (Departure departure : line.getDepartures()) {
							if (departure.getVehicle() == null) {
								departure.setVehicle(copy);
							}
						}
						adapter.addItem(new MultipleDeparturesRow(line.getDepartures()));

						if (line.getLastDeparture() != null) {
							adapter.addItem(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_lastride), R.drawable.ft_mpo_title_icon_ride_last));
							if (line.getLastDeparture().getVehicle() == null) {
								line.getLastDeparture().setVehicle(copy);
							}
							adapter.addItem(MonitorRowFactory.getInstance().departureRow(line.getLastDeparture()));
						}

						if (line.getFirstDeparture() != null) {
							adapter.addItem(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures_firstride), R.drawable.ft_mpo_title_icon_ride_first));
							if (line.getFirstDeparture().getVehicle() == null) {
								line.getFirstDeparture().setVehicle(copy);
							}
							adapter.addItem(MonitorRowFactory.getInstance().departureRow(line.getFirstDeparture()));
						}
						return;
					}
				}
			}
		}
	}

	@Override
	public void onError(Throwable t) {
		// Keeps the current rows and turns refresh back on, so a refresh can ask the service to
		// try again.
		errorView.showError(t);
		setRefreshEnabled(true);
	}

	@Override
	protected ServiceConnection createServiceConnection() {
		return new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				updateService = ((MonitorUpdateService.LocalBinder) service).getService();
				// isBound lets unbindUpdateService know an unbind is needed in onStop.
				isBound = true;

				MonitorLineRequest request = new MonitorLineRequest();
				// Always asks for barrier-free lines only, limited to the monitor from the
				// arguments.
				request.setOnlyBarrierFree(true);
				request.setMonitor(monitor);

				// Hands the service this fragment as its listener along with the request.
				updateService.start(MonitorDetailDepatureListFragment.this, request);
			}

			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				updateService = null;
				isBound = false;
			}
		};
	}

	@Override
	protected void showLoading(boolean isLoading) {
		if (isLoading) {
			errorView.hide();
			setRefreshLoading(true);
		} else {
			// isLoading is always false on this branch, and the error view is left as it is.
			setRefreshLoading(isLoading);
		}
	}
}
