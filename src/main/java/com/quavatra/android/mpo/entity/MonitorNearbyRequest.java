/*
 * Builds the relative monitorNearby query string from an optional position, radius and result
 * limit, where -1 leaves that number out.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;
import android.location.Location;

import com.quavatra.android.brivel.net.request2.UrlBuilder;

public class MonitorNearbyRequest implements UrlBuilder {

    private Location location;
    private int radius = -1;
    private int limit = -1;

    public MonitorNearbyRequest(Location p_location,
                                int p_radius,
                                int p_limit) {
        location = p_location;
        radius = p_radius;
        limit = p_limit;
    }


    @Override
    public String buildUrl(Context p_context) {
        final StringBuilder out = new StringBuilder();
        out.append("monitorNearby?");

        if (location != null) {
            // Only the coordinate lacks a leading ampersand, so without a location the query
            // begins with monitorNearby?&radius=.
            out.append("coord=")
                    .append(location.getLongitude())
                    .append(":")
                    .append(location.getLatitude())
                    .append(":WGS84");
        }

        // Any value other than -1, including 0 and negative numbers, is sent as given.
        if (radius != -1) {
            out.append("&radius=").append(radius);
        }

        if (limit != -1) {
            out.append("&limit=").append(limit);
        }

        return out.toString();
    }

}
