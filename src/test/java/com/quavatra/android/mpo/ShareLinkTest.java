/*
 * Starts MainActivity with the share extras the app accepts, a short link or two Location objects,
 * and checks that it opens the route screen with the shared places and time, or shows the
 * invalid-link toast for an unknown link.
 */
package com.quavatra.android.mpo;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.fragments.route.RouteRootFragment;
import com.quavatra.android.salzburgag.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareLinkTest extends StartBase {

    /**
     * RouteData keeps the route and places in statics, so each test starts with none set and
     * cannot see a route left by an earlier test.
     */
    @Before
    public void noRouteYet() {
        RouteData.setRoute(null);
        RouteData.setFromLocation(null);
        RouteData.setToLocation(null);
        RouteData.setFromName("");
        RouteData.setToName("");
    }

    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aShortShareLinkOpensTheRouteWithItsPlacesTimeAndArrival() throws Exception {
        // a link someone shared: the short-link service stores it and answers its short forms
        String answer;
        // The offset's plus sign is sent as %2B, as a bare + in a query would be read as a space.
        try (Scanner in = new Scanner(new URL(server.getBaseUrl() + "/short.php?from=stop:1001:47.8131:13.0458:Hauptbahnhof::1"
                + "&to=stop:1006:47.7930:13.0515:Nonntal::1&time=2030-01-02T08:15:00.000%2B0100&depArr=arr").openStream(), "UTF-8")) {
            answer = in.useDelimiter("\\A").next();
        }
        // The shortWTime entry of the service's JSON answer is the link handed to the activity.
        String link = new JsonParser().parse(answer).getAsJsonObject().get("shortWTime").getAsString();
        MainActivity a = start(MainActivity.class, main().putExtra("share-url", link));
        // The route screen may appear only after start returns, so the test waits until the route
        // root fragment is shown.
        waitFor(() -> shown(a) instanceof RouteRootFragment);
        assertEquals("Hauptbahnhof", text(a, R.id.ft_mpo_route_root_from_et));
        assertEquals("Nonntal", text(a, R.id.ft_mpo_route_root_to_et));
        // The time label begins with the arrival string because the link carried depArr=arr.
        assertTrue(text(a, R.id.ft_mpo_route_time_tv).startsWith(a.getString(R.string.ft_mpo_route_root_arrival)));
        // Compared as millis, so the default zone of the test machine does not matter.
        assertEquals(new DateTime("2030-01-02T08:15:00.000+01:00").getMillis(), RouteData.getRoute().getRequestTime().getMillis());
    }

    @Test
    public void sharedCoordinatesOpenTheRouteWithThosePlaces() {
        Location from = new Location("Start", "Start", "Wien", "chosenlocation");
        // GeoPoint takes longitude first: GeoPoint(13.0458, 47.8131) reads back latitude 47.8131,
        // as the assertions below show.
        from.setGeoPoint(new GeoPoint(13.0458, 47.8131));
        Location to = new Location("Ziel", "Ziel", "Wien", "chosenlocation");
        to.setGeoPoint(new GeoPoint(13.0515, 47.7930));
        MainActivity a = start(MainActivity.class, main().putExtra("share-coord_from", from).putExtra("share-coord_to", to));
        // Checked without waiting, so with coordinate extras the route screen must already be
        // shown when start returns.
        assertEquals(RouteRootFragment.class, shown(a).getClass());
        assertEquals(47.8131, RouteData.getFromLocation().getGeoPoint().getLatitude(), 1e-9);
        assertEquals(13.0515, RouteData.getToLocation().getGeoPoint().getLongitude(), 1e-9);
    }

    @Test
    public void aLinkTheShortLinkServiceDoesNotKnowShowsTheInvalidLinkToast() {
        MainActivity a = start(MainActivity.class, main().putExtra("share-url", "https://route.journey.example/zzzz"));
        // The toast may appear later than start returns, so the test waits for one.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.ft_mpo_route_detail_share_invalid_url), ShadowToast.getTextOfLatestToast());
    }
}
