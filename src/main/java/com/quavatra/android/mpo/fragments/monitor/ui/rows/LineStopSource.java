/*
 * Exposes the monitor line and stop that a row displays; DoubleDepartureRow and SpecialTrafficRow
 * implement it.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;

public interface LineStopSource {
	public MonitorLine getLine();

	public Stop getStop();
}
