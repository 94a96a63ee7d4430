package com.quavatra.android.mpo.fragments.monitor.ui;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;

/**
 * A view that shows the departure time of a monitor line.
 */
public interface DepartureTimeView {

	/**
	 * Init the TimeView with the displayed departure of the line
	 */
	void showDeparture(Departure departure, MonitorLine line);

	/**
	 * Set the visibility of the time view
	 */
	void setTimeViewVisibility(int visibility);
}
