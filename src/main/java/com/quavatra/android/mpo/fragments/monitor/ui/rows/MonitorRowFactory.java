/*
 * Creates the monitor rows whose constructors are not public: bookmark, line-at-stop and
 * single-departure rows. getInstance builds one shared factory on its first call and returns that
 * same one afterwards; the protected constructor lets subclasses extend it.
 */
package com.quavatra.android.mpo.fragments.monitor.ui.rows;

import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;

public class MonitorRowFactory {

	private static MonitorRowFactory instance;

	protected MonitorRowFactory() {
	}

	public static MonitorRowFactory getInstance() {
		if (instance == null) {
			instance = new MonitorRowFactory();
		}
		return instance;
	}

	public MonitorRow bookmarkRow(MonitorFavorite favorite) {
		return new BookmarkRow(favorite);
	}

	public MonitorRow lineRow(MonitorLine line, Stop stop) {
		return new DoubleDepartureRow(line, stop);
	}

	public MonitorRow departureRow(Departure departure) {
		return new SingleDepartureRow(departure);
	}
}
