/*
 * Builds the relative query string for a location search from an optional position, radius,
 * category ids and two flags. Every parameter is optional and each starts with an ampersand, so
 * the result begins with location?& when any parameter is present.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;
import android.location.Location;

import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.brivel.enums.EnumPoiType;

import java.util.List;

public class LocationRequest2 implements UrlBuilder {

    private Location location;
    private int radius = -1;
    private List<Long> categoryIds;
    private boolean includeRealtime;
    private boolean includePois;

    /**
     * Shorthand that sets includePois to true.
     */
    public LocationRequest2(Location p_location,
                            int p_radius,
                            boolean p_includeRealtime,
                            List<Long> p_categoryIds) {
        this(p_location, p_radius, p_includeRealtime, p_categoryIds, true);
    }

    public LocationRequest2(Location p_location,
                            int p_radius,
                            boolean p_includeRealtime,
                            List<Long> p_categoryIds, boolean p_includePois) {
        location = p_location;
        radius = p_radius;
        categoryIds = p_categoryIds;
        includeRealtime = p_includeRealtime;
        includePois = p_includePois;
    }

    @Override
    public String buildUrl(Context p_context) {
        final StringBuilder out = new StringBuilder();
        out.append("location?");

        // Type filters and category ids are sent only when at least one category id is given. The
        // stop type is added when the list contains the default stop id, and the poi type is added
        // when includePois is set.
        if (categoryIds != null && categoryIds.size() > 0) {
            if (categoryIds.contains(FavoritesStore.defaultStopId)) {
                out.append("&type=")
                        .append(EnumPoiType.stop);
            }

            if (includePois) {
                out.append("&type=")
                        .append(EnumPoiType.poi);
            }

            for (Long categoryId : categoryIds) {
                out.append("&catId=").append(categoryId);
            }
        }

        if (location != null) {
            // Coordinates are written longitude first, then latitude, then a WGS84 suffix; for
            // example, longitude 13.04 and latitude 47.8 give &coord=13.04:47.8:WGS84.
            out.append("&coord=")
                    .append(location.getLongitude())
                    .append(":")
                    .append(location.getLatitude())
                    .append(":WGS84");
        }

        // -1 marks an unset radius; any other value, including 0, is sent.
        if (radius != -1) {
            out.append("&radius=").append(radius);
        }

        if (includeRealtime) {
            //arg Realtimelocation
            out.append("&aRL=1");
        }

        return out.toString();
    }
}
