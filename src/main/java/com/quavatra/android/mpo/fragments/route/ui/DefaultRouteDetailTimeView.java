/*
 * A text view that implements RouteDetailTimeListener. It shows the time of a given route location
 * as a time of day through DateFormats, and it passes visibility changes straight to the view.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.route.Segment;

public class DefaultRouteDetailTimeView extends AppCompatTextView implements RouteDetailTimeListener {

    public DefaultRouteDetailTimeView(Context context) {
        super(context);
    }

    public DefaultRouteDetailTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRouteDetailTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void updateTime(RouteLocation routeLocation, boolean scrollingFrom, Segment seg) {
        // Only the location's time is read here. The boolean and segment arguments are not used,
        // so departure and arrival times are formatted the same way.
        String time = DateFormats.formatTime(routeLocation.getTime().toDate());
        setText(time);
    }

	/**
	 * The parameter is passed straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
	 */
	@Override
	public void setTimeViewVisibility(int visibility) {
		setVisibility(visibility);
		
	}

}
