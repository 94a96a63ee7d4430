/*
 * Renders one departure as a row with a line icon, a title and a departure time. createView reuses
 * or inflates the row layout and looks up the three child views on each call, since no holder is
 * kept. The title comes from the departure alone, and the icon and time come from the departure's
 * vehicle.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.mpo.fragments.monitor.ui.DepartureTimeView;
import com.quavatra.android.mpo.ui.LineIconView;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.salzburgag.R;

public class SingleDepartureRow extends MonitorRow {
	private Departure departure;

	/**
	 * Not public; MonitorRowFactory.departureRow builds instances.
	 */
	protected SingleDepartureRow(Departure departure) {
		this.departure = departure;
	}

	@Override
	public MonitorRowType getRowType() {
		return MonitorRowType.TYPE_SINGLE_DEPATURE;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater,
			View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.ft_mpo_monitor_single_depature_row,
					parent, false);

		}

		TextView titleView = (TextView) view
				.findViewById(R.id.ft_mpo_monitor_row_single_title_tv);
		DepartureTimeView timeView = (DepartureTimeView) view
				.findViewById(R.id.ft_mpo_monitor_row_single_timeview);
		LineIconView lineIconView = (LineIconView) view
				.findViewById(R.id.ft_mpo_monitor_row_single_lineicon);
		// The line argument is null here, so only the departure is given to the display-name
		// helper.
		titleView.setText(MonitorHelper.getLineDisplayName(null,
				this.departure));

		lineIconView.setLine(this.departure.getVehicle());
		timeView.showDeparture(this.departure, this.departure.getVehicle());

		return view;
	}
}
