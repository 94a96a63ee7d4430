/*
 * Helpers around location and route data. It offers a lazily built shared Gson with a fixed date
 * pattern and an HTML page wrapper for WebView content with a base URL in the app's webview asset
 * folder. It also offers converters from route entities to monitor lines and stops, and an
 * in-place rewrite of POI locations marked as dynamic.
 */
package com.quavatra.android.mpo.locationsearch;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.route.RouteLine;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class EntityConverters {

    /**
     * Created on first use by getGson and reused afterwards.
     */
    private static Gson gson;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static Gson getGson() {
        if (gson == null) {
            // The pattern includes milliseconds and a numeric time zone offset.
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSSZ")
                                    .create();
        }

        return gson;
    }

    /**
     * Used as a base, this lets relative links such as the style.css reference in wrapHtmlWithHead
     * resolve against the app's webview assets.
     */
    public static String getWebViewBaseUrl() {
        return "file:///android_asset/webview/";
    }

    public static String wrapHtml(String str) {
        return wrapHtmlWithHead(str, null);
    }

    /**
     * Builds a full UTF-8 HTML page around str, which is inserted as is without escaping.
     * addToHead, when not null, is placed after the stylesheet link, so its rules come later in
     * the cascade.
     */
    public static String wrapHtmlWithHead(String str, String addToHead) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />");
        if (addToHead != null) {
            sb.append(addToHead);
        }
        sb.append("</head>");
        sb.append("<body>");
        sb.append(str);
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Copies the listed fields of a route line into a new MonitorLine; fields not listed keep
     * MonitorLine's defaults.
     */
    public static MonitorLine toMonitorLine(RouteLine l) {
        MonitorLine ml = new MonitorLine();
        ml.setName(l.getName());
        ml.setDirection(l.getDirection());
        ml.setType(l.getType());
        ml.setId(l.getId());
        ml.setDescription(l.getDescription());
        ml.setPlatform(l.getPlatform());
        ml.setTitle(l.getTitle());
        ml.setProvider(l.getProvider());
        ml.setTowards(l.getTowards());
        return ml;
    }

    public static Stop toStop(RouteLocation l) {
        Stop s = new Stop();
        s.setAttributes(l.getAttributes());
        s.setId(l.getId());
        s.setDescription(l.getDescription());
        s.setMunicipality(l.getMunicipality());
        s.setGeoPoint(l.getGeoPoint());
        s.setMunicipalityId(l.getMunicipalityId());
        // The route location's platform becomes the stop's gate.
        s.setGate(l.getPlatform());
        s.setName(l.getName());
        s.setType(Location.TYPE_STOP);
        // The cast expects rbl as a Double and truncates it to an int, so 4711.0 becomes 4711. A
        // value of any other type is logged and rbl stays unset.
        if (l.getAttributes() != null && l.getAttributes()
                .containsKey("rbl")) {
            try {
                s.setRbl(((Double) l.getAttributes()
                                    .get("rbl")).intValue());
            } catch (ClassCastException e) {
                LogFacade.error(e, "invalid rbl content in attrs");
            }
        }
        return s;
    }

    // Dynamic locations take their name from the text before the first comma.
    public static PoiLocation resolveDynamicLocation(PoiLocation l) {
        // The title is used when present, otherwise the name, so a title of "A, B" gives the name
        // "A". The location is changed in place, its description cleared, and the same object
        // returned.
        if (l.getAttributes() != null && l.getAttributes()
                             .containsKey("dynLoc")) {
            String loc_coords;
            if (l.getTitle() != null) {
                loc_coords = l.getTitle();
            } else {
                loc_coords = l.getName();
            }

            String loc_name = loc_coords.contains(",") ? loc_coords.substring(0, loc_coords.indexOf(",")) : loc_coords;

            l.setName(loc_name);
            l.setType(Location.TYPE_DYNAMIC);
            l.setDescription("");
        }
        return l;
    }

}
