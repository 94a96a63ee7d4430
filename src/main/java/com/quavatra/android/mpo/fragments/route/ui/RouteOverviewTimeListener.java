/*
 * Callback for a view that shows a trip's departure or arrival time.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import com.quavatra.android.brivel.entities.common.TimeInterval;

public interface RouteOverviewTimeListener {

    void updateTimes(TimeInterval timeInterval, TimeInterval arrival, boolean departureTime);
}
