/*
 * Callback for a view that shows one route location's time on the detail screen and can switch its
 * own visibility.
 */
package com.quavatra.android.mpo.fragments.route.ui;

import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.route.Segment;

public interface RouteDetailTimeListener {

    void updateTime(RouteLocation routeLocation, boolean departure, Segment seg);
    
    void setTimeViewVisibility(int visibility);
}
