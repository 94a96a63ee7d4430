/*
 * Opens links the way Android hands them to ShareUrlActivity, follows the activity it starts into
 * MainActivity, and reads the route screen's from and to fields. Points given only by coordinates
 * show the generic start and destination labels, while named places show their names. The route is
 * kept in static RouteData, so it is cleared after each test.
 */
package com.quavatra.android.mpo.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Links from other apps, opened through ShareUrlActivity as Android delivers them, end on the route screen. */
public class ShareUrlActivityTest extends AppTestBase {
    private ActivityController<MainActivity> main;

    @Before
    public void touchScreen() {
        // As on a phone: the route fields then take no focus by themselves.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void closeMain() {
        // Each link starts the main screen in a cleared task; the route it set is not left for later tests.
        main.pause().stop().destroy();
        // Without this reset, the next test could find the previous route already in the fields.
        RouteData.setRouteCalculated(false);
        RouteData.setFromLocation(null, false);
        RouteData.setToLocation(null, false);
    }

    @Test
    public void mapsLinkOpensRouteBetweenBothPoints() {
        open("https://maps.google.com/maps?saddr=47.8131,13.0458&daddr=47.806,13.0425");
        assertRoute("Start", "Ziel");
    }

    @Test
    public void geoCoordinatesOpenRouteToThatPoint() {
        open("geo:47.806,13.0425");
        // A geo link has a single point, so it only sets the destination and the start field is
        // not checked.
        assertRoute(null, "Ziel");
    }

    @Test
    public void geoQueryWithoutCoordinatesIsSearchedByName() {
        // Coordinates of 0,0 with a query mean no position, so the query text itself becomes the
        // destination.
        open("geo:0,0?q=Hanuschplatz");
        assertRoute(null, "Hanuschplatz");
    }

    @Test
    public void shortLinkIsResolvedToItsPlaces() throws Exception {
        // The sharing app got the short link from the short-link service.
        String json = new Scanner(new URL(server.getBaseUrl() + "/short.php?from="
                + Uri.encode("stop:1001:47.8131:13.0458:Hauptbahnhof::1")
                + "&to=" + Uri.encode("stop:1002:47.806:13.0425:Mirabellplatz::1")).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        open(json.replaceAll(".*\"short\":\"([^\"]*)\".*", "$1"));
        assertRoute("Hauptbahnhof", "Mirabellplatz");
    }

    private void open(String link) {
        Activity share = Robolectric.buildActivity(ShareUrlActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // ShareUrlActivity only forwards the link; the route is checked in the MainActivity it
        // starts, built from that intent.
        waitFor(share::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(share).getNextStartedActivity()).setup();
    }

    private void assertRoute(String from, String to) {
        // field returns null until the route screen exists, so the wait keeps polling instead of
        // throwing.
        waitFor(() -> to.equals(field(R.id.ft_mpo_route_root_to_et)));
        if (from != null) {
            assertEquals(from, field(R.id.ft_mpo_route_root_from_et));
        }
    }

    private String field(int id) {
        TextView field = main.get().findViewById(id);
        return field == null ? null : field.getText().toString();
    }
}
