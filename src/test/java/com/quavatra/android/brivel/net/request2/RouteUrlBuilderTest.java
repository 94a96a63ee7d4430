/*
 * Builds a route between two stops, sets request choices and options on it, and reads the URL from
 * RouteUrlBuilder back parameter by parameter through a small query parser.
 */
package com.quavatra.android.brivel.net.request2;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.Route;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The route request a planned route turns into. */
public class RouteUrlBuilderTest {

    private static Route route() {
        Route route = new Route();
        route.setLocationFrom(new Location("Hauptbahnhof", "Hauptbahnhof", "Salzburg", Location.TYPE_STOP));
        route.setLocationTo(new Location("Rathaus", "Rathaus", "Salzburg", Location.TYPE_STOP));
        return route;
    }

    /** The values of one parameter, decoded, in the order they stand in the URL. */
    private static List<String> values(String url, String key) throws Exception {
        List<String> out = new ArrayList<>();
        // Takes everything after the first '?', or the whole string when there is none since
        // indexOf gives -1; matching on key plus '=' keeps ptV from matching a key such as ptVx;
        // e.g. route?ptV=a&ptV=b with key ptV gives [a, b].
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) out.add(URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8"));
        }
        return out;
    }

    // The wizard's choices (time, arrival, optimisation) and the settings' repeated options all reach the request
    @Test
    public void choicesAndOptionsReachTheRequest() throws Exception {
        Route route = route();
        // Joda builds this in the default time zone, so the expected millis depend on it.
        DateTime at = new DateTime(2024, 5, 6, 17, 45);
        route.setRequestTime(at);
        route.setDeparr("arr");
        route.addRequestOption("ptRO", "ptMinChanges");
        route.addTransportOption("ptV", "ptBusCity");
        route.addTransportOption("ptV", "ptTram");
        route.addTransportOption("ptMWT", "10");

        String url = new RouteUrlBuilder(route).buildUrl(null);

        assertTrue(url, url.startsWith("route?from=Hauptbahnhof&to=Rathaus&"));
        assertEquals("[arr]", values(url, "deparr").toString());
        // The date value carries its offset, so comparing millis holds whatever the default zone
        // is.
        assertEquals(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parseDateTime(values(url, "date").get(0)).getMillis(), at.getMillis());
        assertEquals("[ptMinChanges]", values(url, "ptRO").toString());
        // A key added twice yields two pairs, in the order of the calls.
        assertEquals("[ptBusCity, ptTram]", values(url, "ptV").toString());
        assertEquals("[10]", values(url, "ptMWT").toString());
        assertTrue(url, url.endsWith("&version=1.1"));
    }

    // A new search ("0") sends no session; paging sends the server's session and the direction
    @Test
    public void sessionOnlyWhenPaging() throws Exception {
        Route route = route();
        assertEquals("[]", values(new RouteUrlBuilder(route).buildUrl(null), "sessionId").toString());
        route.setSessionId("101");
        route.addRequestOption("prevNext", "tripNext");
        // The same Route is reused: the builder reads its state at each call, so this URL reflects
        // the session and option set in between.
        String url = new RouteUrlBuilder(route).buildUrl(null);
        assertEquals("[101]", values(url, "sessionId").toString());
        assertEquals("[tripNext]", values(url, "prevNext").toString());
    }
}
