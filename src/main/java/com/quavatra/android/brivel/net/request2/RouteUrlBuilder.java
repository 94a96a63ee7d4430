/*
 * Builds the route request query from a Route. The order is from and to first, then deparr, date,
 * session and the free request options, then the transport options, and the route version last.
 * Values pass through Strings.urlEncode, but parameter names are appended as given.
 */
package com.quavatra.android.brivel.net.request2;

import android.content.Context;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.brivel.entities.route.RouteVersion;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;

public class RouteUrlBuilder implements UrlBuilder
{

    private final Route route;

    public RouteUrlBuilder(Route route)
    {
        this.route = route;
    }

    @Override
    public String buildUrl(Context context)
    {
        StringBuilder sb = new StringBuilder();

        sb.append("route?");

        // This is a HashMap, so the order of these parameters in the URL is not fixed.
        Map<String, String> params = new HashMap<String, String>();

        // The from and to names are URL encoded like the other values; a
        // position (current or chosen) goes as its coordinate, for the server to resolve.
        sb.append("from=").append(routeEnd(route.getLocationFrom()));
        sb.append("&to=").append(routeEnd(route.getLocationTo()));

        params.put("deparr", route.getDeparr());
        // The date is sent only together with deparr, formatted with a numeric zone offset.
        if (route.getDeparr() != null) params.put("date", DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").print(route.getRequestTime()));

        // A session id that is null or the text 0 counts as no session and is left out.
        if (route.getSessionId() != null && !"0".equals(route.getSessionId()))
        {
            params.put("sessionId", route.getSessionId());
        }
        // Added after the fixed keys, so a request option named deparr, date or sessionId replaces
        // the value set above.
        params.putAll(route.getRequestOptions());

        for (Map.Entry<String, String> entry : params.entrySet())
        {
            sb.append("&").append(entry.getKey()).append("=").append(Strings.urlEncode(entry.getValue()));
        }
        // Appended outside the map, in list order, so the same key can appear several times.
        for (Pair<String, String> p : route.getTransportOptions())
        {
            sb.append("&").append(p.first).append("=").append(Strings.urlEncode(p.second));
        }

        sb.append("&version=").append(RouteVersion.getInstance().getVersion());

        return sb.toString();
    }

    private static String routeEnd(Location location)
    {
        if (Location.TYPE_CURRENT_LOCATION.equals(location.getType()) || "chosenlocation".equals(location.getType()))
        {
            // longitude first, as in the location calls: "13.04:47.8:WGS84"
            return location.getGeoPoint().getLongitude() + ":" + location.getGeoPoint().getLatitude() + ":WGS84";
        }
        return Strings.urlEncode(location.getName());
    }
}
