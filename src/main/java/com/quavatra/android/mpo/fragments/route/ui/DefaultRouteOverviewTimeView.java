/*
 * A text view that shows one time for a trip overview. When departureTime is true it shows the
 * interval's end under an arrival label; otherwise it shows the interval's start under a departure
 * label. Each label gets a matching content description for accessibility. The time includes a
 * short date only when the app setting allows it and the calendar day differs from the route
 * request's day.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.salzburgag.R;

import org.joda.time.DateTime;

public class DefaultRouteOverviewTimeView extends AppCompatTextView implements RouteOverviewTimeListener {

    public DefaultRouteOverviewTimeView(Context context) {
        super(context);
    }

    public DefaultRouteOverviewTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRouteOverviewTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setTimeViewVisibility(int visibility) {
		setVisibility(visibility);
	}

    @Override
    public void updateTimes(TimeInterval timeInterval, TimeInterval arrival, boolean departureTime) {
        // Only timeInterval decides the shown value; the second interval argument is not read.
        if (departureTime) {
            DateTime departure = timeInterval.getEnd();
            String arrivalStr = formatTime(departure);
            setText(getContext().getString(R.string.ft_mpo_route_overview_trip_arrival, arrivalStr));
            setContentDescription(getContext().getString(R.string.ft_mpo_route_overview_trip_arrival_cd, arrivalStr));
        } else {
            DateTime departure = timeInterval.getStart();
            String departureStr = formatTime(departure);
            setText(getContext().getString(R.string.ft_mpo_route_overview_trip_departure, departureStr));
            setContentDescription(getContext().getString(R.string.ft_mpo_route_overview_trip_departure_cd, departureStr));
        }
    }

	/**
	 * Returns the plain time unless the date setting is on and the days differ. For example, a
	 * request at 23:50 and a departure at 00:10 the next day give different yyyyMMdd strings, so
	 * the short date-time is returned.
	 */
	private String formatTime(DateTime departure) {
		DateTime searchDepartureDate = RouteData.getRoute().getRequestTime();
		if(searchDepartureDate==null){
			// When the route request has no time, the comparison falls back to the current day.
			searchDepartureDate=DateTime.now();
		}
		
        // Days are compared by their yyyyMMdd strings, so the clock time is ignored. For example,
        // 08:00 and 22:00 on the same date give equal strings, and only the time is shown.
        if (AppSettings.getInstance().isShowDateForOtherDay() && !searchDepartureDate.toString("yyyyMMdd").equals(departure.toString("yyyyMMdd"))) {
        	return DateFormats.formatShortDateTime(departure.toDate());
        }
        return DateFormats.formatTime(departure.toDate());
	}

}
