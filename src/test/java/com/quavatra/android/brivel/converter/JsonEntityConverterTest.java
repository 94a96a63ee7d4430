/*
 * Checks that JsonEntityConverter turns web service JSON into the app's route, line, monitor and
 * POI entities. Three tests fetch a real answer over HTTP from the server the base class provides,
 * parse it into a JsonResponseRoot with WebserviceConfig's Gson, and hand the relevant part to the
 * converter. One test builds a line from an inline JSON string instead.
 */
package com.quavatra.android.brivel.converter;

import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.brivel.json.response.JsonResponseRoot;
import com.quavatra.brivel.json.response.monitor.JsonResponseLine;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Webservice answers of the stand-in, converted into the app's entities. */
public class JsonEntityConverterTest extends AppTestBase {

    /**
     * Reads the whole response body as one UTF-8 string, because the \A delimiter matches only at
     * the start of input, so next() returns everything. The stream is closed by
     * try-with-resources, and an empty body makes next() throw NoSuchElementException.
     */
    private static JsonResponseRoot fetch(String call) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "/" + call).openStream()) {
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Parses with the Gson held by WebserviceConfig rather than a plain instance, so
            // whatever configuration that Gson carries applies here too.
            return WebserviceConfig.getInstance().getGson().fromJson(json, JsonResponseRoot.class);
        }
    }

    @Test
    public void convertsRoute() throws Exception {
        Route route = JsonEntityConverter.convertRoute(new Route(), fetch("route?from=1001&to=1003").getData().getRoute());
        assertEquals("Hauptbahnhof", route.getLocationFrom().getName());
        assertFalse(route.getTripList().isEmpty());
        Segment leg = route.getTripList().get(0).getSegmentList().get(0);
        assertEquals("Rathaus", leg.getLocationTo().getName());
        assertNotEquals("-1", route.getSessionId());
    }

    /** A line that the server sends without its real-time flag counts as one without real time. */
    @Test
    public void aLineWithoutItsRealtimeFlagHasNoRealtime() {
        // The JSON has no real-time field, so the parsed line leaves it unset, and the converter
        // must still report false; null is passed as the second argument.
        JsonResponseLine json = WebserviceConfig.getInstance().getGson().fromJson("{\"id\": 5, \"name\": \"5\"}", JsonResponseLine.class);
        assertFalse(JsonEntityConverter.convertLine(json, null).getRealtimeEnabled());
    }

    @Test
    public void convertsMonitor() throws Exception {
        List<Monitor> monitors = JsonEntityConverter.convertMonitors(fetch("monitor?diva=1003"));
        assertFalse(monitors.isEmpty());
        Monitor monitor = monitors.get(0);
        assertEquals("Rathaus", monitor.getLocationStop().getName());
        assertFalse(monitor.getLines().get(0).getDepartures().isEmpty());
    }

    @Test
    public void convertsPoiList() throws Exception {
        List<PoiLocation> pois = JsonEntityConverter.convertPois(fetch("location?search=Hallein").getData().getPois());
        assertFalse(pois.isEmpty());
        for (PoiLocation poi : pois) {
            // Every returned POI must match the search prefix and lie north of latitude 47.6, so a
            // single stray result fails the test.
            assertTrue(poi.getName().startsWith("Hallein"));
            assertTrue(poi.getGeoPoint().getLatitude() > 47.6);
        }
    }
}
