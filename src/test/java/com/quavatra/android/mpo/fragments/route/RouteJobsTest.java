/*
 * Drives MainActivity under Robolectric through the journey planner's screens and asserts what
 * each one shows or stores: filling start and destination, listing and paging connections, opening
 * legs, the map, departures and disruptions, sharing and favourites. RouteData keeps the route and
 * both ends in static state, so clearRoute resets it before every test and closeActivity tears the
 * activity down after. The helpers build on each other: openRoute builds the activity and waits
 * for the route screen, overview presses Start and waits for at least one connection, and detail
 * opens the first connection's legs. Every wait goes through await, which moves the main looper's
 * clock 50 ms per poll so that delayed and posted work can run. The Geocoder shadow answers every
 * reverse lookup with one fixed street line, so a test can expect that text in the start field.
 */
package com.quavatra.android.mpo.fragments.route;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.route.Segment;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.SelectStopActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.DatabaseProvider;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.fragments.WebviewBaseFragment;
import com.quavatra.android.mpo.fragments.ZoomableImageFragment;
import com.quavatra.android.mpo.fragments.plans.LocationWithTitleOptionsDialog;
import com.quavatra.android.mpo.fragments.route.optionswizard.RouteWizardRouteViewPager;
import com.quavatra.android.mpo.fragments.route.ui.TripOverviewAdapter;
import com.quavatra.android.mpo.ui.ShareDialogFragment.ShareOption;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.SupportMapFragment;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journey planner's jobs, from the drawer against the stand-in server. */
@Config(shadows = RouteJobsTest.StreetGeocoder.class)
public class RouteJobsTest extends AppTestBase {

    /** Android's Geocoder on this device has no backend: it names every point "Getreidegasse 9". */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.GERMANY);
            address.setAddressLine(0, "Getreidegasse 9");
            address.setLocality("Salzburg");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /**
     * JUnit makes a new instance for each test, so this starts null. It stays null if a test
     * throws before building an activity, and closeActivity checks for that.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity the controller built; current(), the started-activity checks and the clipboard
     * lookup all read from it.
     */
    private MainActivity activity;

    @Before
    public void clearRoute() {
        // RouteData's route, ends and names outlive a single test because they are static.
        // Resetting to an empty Route, null ends, empty names and not calculated keeps one test's
        // choices out of the next.
        RouteData.setRoute(new Route());
        RouteData.setFromLocation(null);
        RouteData.setToLocation(null);
        RouteData.setFromName("");
        RouteData.setToName("");
        RouteData.setRouteCalculated(false);
        // Both location permissions are granted so the app's permission checks pass and it can
        // receive the fixes that simulatePosition sends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeActivity() {
        // Runs the activity through pause, stop and destroy so its fragments and listeners do not
        // carry into the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Uses the name for both of the first two constructor arguments and sets municipality 1. lon
     * is passed before lat to GeoPoint: HAUPTBAHNHOF gets lon 13.0458 and lat 47.8131, and
     * tripOnTheMap looks for a marker at (47.8131, 13.0458).
     */
    static Location stop(long id, String name, double lon, double lat) {
        Location stop = new Location(name, name, "Salzburg", Location.TYPE_STOP);
        stop.setId(id);
        stop.setMunicipalityId(1L);
        stop.setGeoPoint(new GeoPoint(lon, lat));
        return stop;
    }

    /**
     * Shared stops. tripOnTheMap expects markers at the HAUPTBAHNHOF and RATHAUS coordinates.
     * sameStartAndDestinationRefused builds a second object with RATHAUS's id, name and position.
     */
    static final Location HAUPTBAHNHOF = stop(1001, "Hauptbahnhof", 13.0458, 47.8131);
    static final Location RATHAUS = stop(1003, "Rathaus", 13.043, 47.8005);
    static final Location HANUSCHPLATZ = stop(1004, "Hanuschplatz", 13.041, 47.8);
    static final Location ALPENSTRASSE = stop(1007, "Alpenstrasse", 13.061, 47.78);

    private Fragment current() {
        // Each planner screen replaces the previous one in the main container, so this is the
        // screen currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.ft_mpo_main_layout);
    }

    private <T extends Fragment> T waitForScreen(final Class<T> type) {
        // Requiring a created view as well as the right type prevents returning a fragment whose
        // onCreateView has not run yet. Callers' findViewById calls on such a fragment would throw
        // NullPointerException.
        await(() -> type.isInstance(current()) && current().getView() != null);
        return type.cast(current());
    }

    private RouteRootFragment openRoute() {
        // Overwrites controller and activity, so closeActivity only tears down the activity built
        // last.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The route entry of the left drawer opens RouteRootFragment in the main container.
        activity.findViewById(R.id.ft_mpo_menu_left_route).performClick();
        return waitForScreen(RouteRootFragment.class);
    }

    private static String text(Fragment screen, int id) {
        // Works for EditText as well, since it is a TextView. An id that is not a TextView throws
        // ClassCastException.
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Route screen with both ends set, Start pressed: the connections, once the server has answered. */
    private TripOverviewAdapter overview(Location from, Location to) {
        // Passing true with both ends before the activity exists makes the route screen open with
        // both fields filled.
        RouteData.setFromLocation(from, true);
        RouteData.setToLocation(to, true);
        openRoute().getView().findViewById(R.id.ft_mpo_route_start_btn).performClick();
        ListView list = (ListView) waitForScreen(RouteOverviewFragment.class).getView().findViewById(R.id.ft_mpo_route_overview_lv);
        // Row 0 is the earlier-connections row and the last row is the later row (see
        // earlierAndLaterPages). A count of 3 therefore already means one connection, and
        // getTrip(1) is the first.
        await(() -> list.getAdapter().getCount() > 2);
        return (TripOverviewAdapter) list.getAdapter();
    }

    private void clickRow(Fragment screen, int listId, int position) {
        ListView list = (ListView) screen.getView().findViewById(listId);
        // A null view and id 0 call the list's item click listener directly, with no layout or
        // visible row needed. The position counts header rows as well.
        list.performItemClick(null, position, 0);
    }

    /** The legs of the first connection from the one to the other stop. */
    private RouteDetailFragment detail(Location from, Location to) {
        overview(from, to);
        // Row 1 is the first connection, because row 0 is the earlier row.
        clickRow(current(), R.id.ft_mpo_route_overview_lv, 1);
        return waitForScreen(RouteDetailFragment.class);
    }

    /** Waits as AppTestBase.waitFor does, while the main looper's clock moves on (delays, layout passes). */
    private static void await(Callable<Boolean> condition) {
        // Delegates to AppTestBase.waitFor, but each poll first advances the main looper's clock
        // before testing the condition.
        waitFor(() -> {
            // Without this, messages posted with a delay would never become due, and conditions
            // that depend on them, such as search results or server answers delivered on the main
            // thread, could never turn true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** Types into a field of the search screen and picks the result of that name. */
    private void search(int fieldId, String text) {
        // Waits for the search screen first, because it replaces the route screen only after the
        // field click has been handled.
        RouteSearchFragment screen = waitForScreen(RouteSearchFragment.class);
        ((EditText) screen.getView().findViewById(fieldId)).setText(text);
        ListView list = (ListView) screen.getView().findViewById(R.id.ft_mpo_route_search_location_lv);
        // Results arrive asynchronously after the text changes, so the position is looked up again
        // from the current adapter at click time rather than reused from the wait.
        await(() -> position(list.getAdapter(), text) >= 0);
        list.performItemClick(null, position(list.getAdapter(), text), 0);
    }

    private static int position(ListAdapter adapter, String name) {
        // A linear scan that returns the first index whose item is a Location with that exact,
        // case-sensitive name. Rows holding other item types are skipped, and -1 means no match
        // yet, which search's wait treats as not ready.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof Location && name.equals(((Location) o).getName())) return i;
        }
        return -1;
    }

    private void simulatePosition(double lat, double lon) {
        // Builds a GPS fix at the given latitude and longitude, stamped with the current wall
        // time, and hands it to the shadow LocationManager. Listeners registered for fixes then
        // receive it.
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    // the start is the device position; the first fix arrives and the Geocoder's address fills the field
    @Test
    public void currentPositionStartShowsItsAddress() {
        RouteRootFragment root = openRoute();
        // With no start set, opening the route screen makes the start the device position. This is
        // checked before any fix exists.
        assertEquals("currentlocation", RouteData.getFromLocation().getType());
        simulatePosition(47.7995, 13.0437);
        // Both parts must hold: the field must show the geocoded text and the stored latitude must
        // lie within 1e-6 of the simulated 47.7995. This rules out a start that has text but still
        // holds an older point.
        await(() -> "Getreidegasse 9".equals(text(root, R.id.ft_mpo_route_root_from_et))
                && Math.abs(RouteData.getFromLocation().getGeoPoint().getLatitude() - 47.7995) < 1e-6);
    }

    // a route from the history fills both ends
    @Test
    public void historyEntryFillsBothEnds() {
        // Emptying route_history makes the entry saved next the only one, so history position 1 is
        // that entry. The delete holds the FavoritesStore class monitor, which excludes only code
        // that synchronizes on that same class.
        synchronized (FavoritesStore.class) { // only this entry: the history's times have whole seconds
            DatabaseProvider.getWritableDatabase(RuntimeEnvironment.getApplication()).delete("route_history", null, null);
        }
        FavoritesStore.saveRouteToHistory(HAUPTBAHNHOF, RATHAUS);
        // A different start is preset, so the assertions prove that the history click overwrites
        // an end that is already filled, not just an empty one.
        RouteData.setFromLocation(HANUSCHPLATZ, true);
        RouteRootFragment root = openRoute();
        clickRow(root, R.id.ft_mpo_route_start_history_lv, 1);
        assertEquals("Hauptbahnhof", text(root, R.id.ft_mpo_route_root_from_et));
        assertEquals("Rathaus", text(root, R.id.ft_mpo_route_root_to_et));
    }

    // both ends found by the stop search, then Start lists the connections
    @Test
    public void plansRouteFromSearchedStops() {
        RouteRootFragment root = openRoute();
        // Clicking the start field opens the search screen, where search types into the field with
        // the same id.
        root.getView().findViewById(R.id.ft_mpo_route_root_from_et).performClick();
        search(R.id.ft_mpo_route_root_from_et, "Hauptbahnhof");
        // No click on the destination field comes first: search simply waits for a search screen
        // to be shown again before typing the second name.
        search(R.id.ft_mpo_route_root_to_et, "Rathaus");
        root = waitForScreen(RouteRootFragment.class);
        assertEquals("Hauptbahnhof", text(root, R.id.ft_mpo_route_root_from_et));
        assertEquals("Rathaus", text(root, R.id.ft_mpo_route_root_to_et));
        root.getView().findViewById(R.id.ft_mpo_route_start_btn).performClick();
        ListView trips = (ListView) waitForScreen(RouteOverviewFragment.class).getView().findViewById(R.id.ft_mpo_route_overview_lv);
        await(() -> trips.getAdapter().getCount() > 2);
        // getTrip(1) is the first connection; its first leg must start at the chosen start and its
        // last leg must end at the chosen destination.
        Trip first = ((TripOverviewAdapter) trips.getAdapter()).getTrip(1);
        assertEquals("Hauptbahnhof", first.getFirstSegment().getLocationFrom().getName());
        assertEquals("Rathaus", first.getLastSegment().getLocationTo().getName());
    }

    // a place from the plans: the plans screen (SelectStopActivity) stores it as the destination, and the search closes
    @Test
    public void destinationPickedInThePlans() {
        RouteData.setFromLocation(HAUPTBAHNHOF, true);
        openRoute().getView().findViewById(R.id.ft_mpo_route_root_to_et).performClick();
        clickRow(waitForScreen(RouteSearchFragment.class), R.id.ft_mpo_route_search_location_lv, 1); // my position, plans, map
        // The shadow records startActivityForResult calls without running them, so the plans
        // intent can be read back and checked.
        Intent plans = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("route_to", plans.getStringExtra("result_location"));
        assertEquals("type_plans", plans.getStringExtra("type"));
        // The plans screen is built from that same intent, and onLocationChosen is called directly
        // in place of a user's pick. The intent's extras are what tie the pick to the route's
        // destination.
        Robolectric.buildActivity(SelectStopActivity.class, plans).setup().get().onLocationChosen(RATHAUS);
        // RESULT_OK with no data is delivered to the main activity. The destination therefore
        // cannot come from the result intent; the field is filled from what the plans screen
        // stored.
        shadowOf(activity).receiveResult(plans, Activity.RESULT_OK, null);
        assertEquals("Rathaus", text(waitForScreen(RouteRootFragment.class), R.id.ft_mpo_route_root_to_et));
    }

    // arrival in an hour, fewest changes: the header shows it and the server plans to arrive by then
    @Test
    public void wizardChoicesReachTheRequest() {
        RouteData.setFromLocation(HAUPTBAHNHOF, true);
        RouteData.setToLocation(RATHAUS, true);
        RouteRootFragment root = openRoute();
        // Tapping the time area opens the options wizard as its own screen in the main container.
        root.getView().findViewById(R.id.ft_mpo_route_root_time_container).performClick();
        RouteWizardRouteViewPager wizard = waitForScreen(RouteWizardRouteViewPager.class);
        // The pager's pages are created after the wizard's view exists, so the buttons are looked
        // up only once the wait sees them.
        await(() -> wizard.getView().findViewById(R.id.ft_mpo_route_wizard_when_arrival_btn) != null);
        wizard.getView().findViewById(R.id.ft_mpo_route_wizard_when_arrival_btn).performClick();
        wizard.getView().findViewById(R.id.ft_mpo_route_wizard_when_plus60_btn).performClick();
        ((ViewPager) wizard.getView().findViewById(R.id.wizard_viewpager)).setCurrentItem(1, false);
        await(() -> wizard.getView().findViewById(R.id.ft_mpo_routewizard_how_min_changes_btn) != null);
        wizard.getView().findViewById(R.id.ft_mpo_routewizard_how_min_changes_btn).performClick();
        root = waitForScreen(RouteRootFragment.class);
        assertTrue(text(root, R.id.ft_mpo_route_time_tv).startsWith(activity.getString(R.string.ft_mpo_route_root_arrival)));
        assertEquals(activity.getString(R.string.ft_mpo_route_root_min_change), text(root, R.id.ft_mpo_route_speed_tv));
        // Read before Start so that the bound is the time the wizard set. The plus-60 choice puts
        // it about an hour ahead, which the last assertion checks with a 5-minute margin (now plus
        // 55 minutes).
        DateTime by = RouteData.getRoute().getRequestTime();
        root.getView().findViewById(R.id.ft_mpo_route_start_btn).performClick();
        ListView trips = (ListView) waitForScreen(RouteOverviewFragment.class).getView().findViewById(R.id.ft_mpo_route_overview_lv);
        await(() -> trips.getAdapter().getCount() > 2);
        // getCount() - 2 is the last connection, because the final row is the later row. In an
        // arrival search even the latest connection must arrive no later than the chosen time.
        DateTime lastArrival = ((TripOverviewAdapter) trips.getAdapter()).getTrip(trips.getAdapter().getCount() - 2).getTimePlanned().getEnd();
        assertFalse(lastArrival.isAfter(by)); // a departure search would start after "by"
        assertTrue(by.isAfter(new DateTime().plusMinutes(55)));
    }

    // the earlier row loads the connections before the first one shown, the later row those after the last
    @Test
    public void earlierAndLaterPages() {
        TripOverviewAdapter trips = overview(HAUPTBAHNHOF, RATHAUS);
        // The start of the first connection shown before paging; both page checks compare against
        // it.
        DateTime first = trips.getTrip(1).getTimePlanned().getStart();
        // Row 0 is the earlier row.
        clickRow(current(), R.id.ft_mpo_route_overview_lv, 0);
        // The adapter keeps its identity while its content is replaced, so the same trips object
        // is polled until its first connection starts before the old first one.
        await(() -> trips.getCount() > 2 && trips.getTrip(1).getTimePlanned().getStart().isBefore(first));
        // getLaterRowPosition() - 1 is the last connection on the earlier page. None of them may
        // start after the old first connection.
        DateTime last = trips.getTrip(trips.getLaterRowPosition() - 1).getTimePlanned().getStart();
        assertFalse(last.isAfter(first));
        // The later row sits at getLaterRowPosition() on the earlier page. Its connections must
        // all start after that page's last one.
        clickRow(current(), R.id.ft_mpo_route_overview_lv, trips.getLaterRowPosition());
        await(() -> trips.getCount() > 2 && trips.getTrip(1).getTimePlanned().getStart().isAfter(last));
    }

    // a connection's legs, each with the direction of its line
    @Test
    public void tripShowsItsLegs() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, RATHAUS);
        ListView legs = (ListView) detail.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        assertEquals(2, legs.getAdapter().getCount()); // the map row and one leg
        // Built fresh with no convert view, as the list would build position 1. The towards label
        // must show exactly the leg's vehicle value.
        View row = legs.getAdapter().getView(1, null, legs);
        Segment leg = (Segment) legs.getAdapter().getItem(1);
        assertEquals(leg.getVehicle().getTowards(), ((TextView) row.findViewById(R.id.ft_mpo_route_detail_row_towards_tv)).getText().toString());
        assertTrue(leg.getVehicle().getTowards().equals("Nonntal") || leg.getVehicle().getTowards().equals("Flughafen"));
    }

    // the map row shows the trip on the map
    @Test
    public void tripOnTheMap() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, RATHAUS);
        ListView legs = (ListView) detail.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        // The click goes to the map row's own view, built by the adapter, rather than through the
        // list's item listener.
        legs.getAdapter().getView(0, null, legs).performClick();
        RouteMapFragment map = waitForScreen(RouteMapFragment.class);
        // the line's icon at the start (loaded from the server) and the stop mark at the end
        await(() -> {
            // the map waits for a layout pass; this Robolectric window runs none after it is shown, so send what one sends
            map.getView().getViewTreeObserver().dispatchOnGlobalLayout();
            // The coordinates are the latitude and longitude of HAUPTBAHNHOF and RATHAUS; markerAt
            // accepts 1e-4 degrees of difference.
            return markerAt(mapOf(map), 47.8131, 13.0458) && markerAt(mapOf(map), 47.8005, 13.043);
        });
    }

    /**
     * Depth-first concatenation of every TextView's text in the tree, each followed by "|". A
     * check for "Rathaus|" therefore matches a whole label, not a prefix of a longer one. Buttons
     * and EditTexts are TextViews and count too, and views that are neither type add nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String out = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i));
        return out;
    }

    /**
     * True if any marker lies within 1e-4 degrees in both latitude and longitude, about 11 m of
     * latitude. For example, a marker at 47.81305 matches 47.8131 because the difference is
     * 0.00005.
     */
    private static boolean markerAt(GoogleMap map, double lat, double lon) {
        for (Marker m : map.getMarkers()) {
            if (Math.abs(m.getPosition().latitude - lat) < 1e-4 && Math.abs(m.getPosition().longitude - lon) < 1e-4) return true;
        }
        return false;
    }

    private static GoogleMap mapOf(Fragment screen) {
        // Only the screen's child fragments are searched. The first SupportMapFragment whose
        // extended map is already non-null is returned; if no such map exists yet, it throws
        // AssertionError.
        for (Fragment child : screen.getChildFragmentManager().getFragments()) {
            if (child instanceof SupportMapFragment) {
                GoogleMap map = ((SupportMapFragment) child).getExtendedMap();
                if (map != null) return map;
            }
        }
        throw new AssertionError("no map");
    }

    // the monitor icon of a leg lists the line's departures at its start
    @Test
    public void departuresWhereTheLegStarts() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, RATHAUS);
        ListView legs = (ListView) detail.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        // Read from the adapter's Segment for row 1 before opening the monitor, so the first
        // departure can be compared with it.
        String towards = ((Segment) legs.getAdapter().getItem(1)).getVehicle().getTowards();
        // The monitor icon is clicked in a freshly built row view; the row's own listener opens
        // the departures for that leg.
        legs.getAdapter().getView(1, null, legs).findViewById(R.id.ft_mpo_route_detail_row_monitor).performClick();
        RouteDetailMonitorFragment monitor = waitForScreen(RouteDetailMonitorFragment.class);
        ListView departures = (ListView) monitor.getView().findViewById(R.id.ft_mpo_route_monitor_depatures_lv);
        // departures, last ride, first ride: each a header and a row
        await(() -> departures.getAdapter().getCount() == 6);
        // Row 1 is the first departure row after its header. Its first label must be the leg's
        // direction, and the "|" separator stops a longer direction from matching.
        assertTrue(texts(departures.getAdapter().getView(1, null, departures)).startsWith(towards + "|"));
    }

    // a leg's disruption opens its text
    @Test
    public void disruptionOfALeg() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, ALPENSTRASSE); // line 170, past the works
        ListView legs = (ListView) detail.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        View row = legs.getAdapter().getView(1, null, legs);
        // The hint is set when the row is built, before any disruption page is opened.
        assertEquals("Baustelle Alpenstrasse", ((TextView) row.findViewById(R.id.ft_mpo_route_detail_row_trafficinfo_hint)).getText().toString());
        row.findViewById(R.id.ft_mpo_route_detail_row_trafficinfo).performClick();
        RouteDetailTrafficInfoFragment info = waitForScreen(RouteDetailTrafficInfoFragment.class);
        WebView page = (WebView) info.getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        // The page is filled with loadDataWithBaseURL rather than from a URL, so the shadow's
        // record of the last such call holds the HTML.
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("50 m stadtausw"));
        // an image link asks the page's script for the picture, which hands it to the app to zoom
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "trigger:image:7");
        // The WebViewClient turns the trigger URL into a javascript: call that carries the same
        // image index, 7.
        assertEquals("javascript:getImgBase64(7)", shadowOf(page).getLastLoadedUrl());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is encoded as base64 inside a data URI, the form the page's script passes
        // to the bridge registered as HTMLOUT, so decoding it yields a valid bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ((WebviewBaseFragment.ClickableImageJavaScriptInterface) shadowOf(page).getJavascriptInterface("HTMLOUT"))
                .showImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        // Passing the image to the bridge must open the zoomable image screen in the main
        // container.
        waitForScreen(ZoomableImageFragment.class);
    }

    // After the app was in the background, the screen's saved state (parcelled by the system) still shows the disruption
    @Test
    public void disruptionOfALegSurvivesTheSavedState() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, ALPENSTRASSE); // line 170, past the works
        // Writing the arguments Bundle into a Parcel and reading it back sends every value through
        // its Parcelable or Serializable form, as the system does when saving state. A value that
        // dropped the disruption there would fail the hint check below.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(detail.getArguments());
        parcel.setDataPosition(0);
        RouteDetailFragment restored = new RouteDetailFragment();
        // The fragment's class loader lets readBundle find the app's own Parcelable classes, which
        // the framework's default loader does not know.
        restored.setArguments(parcel.readBundle(RouteDetailFragment.class.getClassLoader()));
        parcel.recycle();
        // commitNow runs the replace synchronously, so the restored fragment is already attached
        // when the wait starts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.ft_mpo_main_layout, restored).commitNow();
        await(() -> current() == restored && restored.getView() != null);
        ListView legs = (ListView) restored.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        View row = legs.getAdapter().getView(1, null, legs);
        assertEquals("Baustelle Alpenstrasse", ((TextView) row.findViewById(R.id.ft_mpo_route_detail_row_trafficinfo_hint)).getText().toString());
    }

    // A leg whose news item the server no longer has still shows its disruption
    @Test
    public void disruptionOfALegWhoseNewsIsGone() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, ALPENSTRASSE);
        ListView legs = (ListView) detail.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        ((Segment) legs.getAdapter().getItem(1)).addNewsName("news-expired");
        legs.getAdapter().getView(1, null, legs).findViewById(R.id.ft_mpo_route_detail_row_trafficinfo).performClick();
        RouteDetailTrafficInfoFragment info = waitForScreen(RouteDetailTrafficInfoFragment.class);
        WebView page = (WebView) info.getView().findViewById(R.id.ft_mpo_simple_webview_fragment_wv);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("50 m stadtausw"));
    }

    // A leg the server sends without a vehicle still gets its row, with its stops
    @Test
    public void legWithoutVehicleKeepsItsRow() {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, RATHAUS);
        ListView legs = (ListView) detail.getView().findViewById(R.id.ft_mpo_route_detail_lv);
        ((Segment) legs.getAdapter().getItem(1)).setVehicle(null);
        View row = legs.getAdapter().getView(1, null, legs);
        // texts(row) is also the failure message, which shows every label of the row.
        assertTrue(texts(row), texts(row).contains("Hauptbahnhof|") && texts(row).contains("Rathaus|"));
        // INVISIBLE, unlike GONE, keeps the icon's space, so the row's layout does not shift for
        // legs without a vehicle.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ft_mpo_route_detail_row_monitor).getVisibility());
    }

    // sharing a trip as a link puts the stand-in's short link on the clipboard; the link opens the same route again
    @Test
    public void sharedLinkOpensTheRouteAgain() throws Exception {
        RouteDetailFragment detail = detail(HAUPTBAHNHOF, RATHAUS);
        detail.getView().findViewById(R.id.ft_mpo_actionbar_actionright_share).performClick();
        // The share dialog is added to the detail fragment's child manager under the tag
        // "sharedialog", not to the activity's manager.
        await(() -> detail.getChildFragmentManager().findFragmentByTag("sharedialog") != null);
        DialogFragment share = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("sharedialog");
        await(() -> share.getChildFragmentManager().getFragments().isEmpty()); // the progress dialog is gone
        AlertDialog dialog = (AlertDialog) share.getDialog();
        ListView options = dialog.getListView();
        // The list is scanned for LINK rather than relying on a fixed position. If LINK were
        // absent, getItem would run past the end and the test would error.
        int link = 0;
        while (((ShareOption) options.getAdapter().getItem(link))
                != ShareOption.LINK) link++;
        options.performItemClick(null, link, 0);
        // No wait is needed here: the clipboard is read right after the click, so the link is
        // placed there while the click is handled.
        String shortLink = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(shortLink, shortLink.matches("https://route\\.journey\\.example/[0-9a-z]+"));
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must hand the result out.
        final ImageUrls.ShareUrl[] opened = new ImageUrls.ShareUrl[1];
        ImageUrls.resolveShareUrl(activity, shortLink, new ImageUrls.ShareUrlListener() {
            public void onResolved(ImageUrls.ShareUrl shareUrl) { opened[0] = shareUrl; }
            // A resolve error is thrown from the callback instead of leaving opened[0] null for
            // the wait to poll.
            public void onError(Exception error) { throw new AssertionError(error); }
        });
        await(() -> opened[0] != null);
        assertEquals("Hauptbahnhof", opened[0].getFrom().getName());
        assertEquals("Rathaus", opened[0].getTo().getName());
    }

    // starring the route from the connections stores it as a favourite
    @Test
    public void starsTheRoute() {
        overview(HAUPTBAHNHOF, RATHAUS);
        View star = current().getView().findViewById(R.id.ft_mpo_actionbar_actionright_bookmark);
        // The star is enabled only when connections are listed; noConnectionIsShownAsSuch asserts
        // the disabled case.
        assertTrue(star.isEnabled());
        star.performClick();
        RouteBookmarkFragment bookmarks = waitForScreen(RouteBookmarkFragment.class);
        clickRow(bookmarks, R.id.ft_mpo_route_bookmark_lv, 2); // header view, "Route" header, the route
        List<RouteFavorite> stored = FavoritesStore.getRouteFavorites();
        // Exactly one stored favourite shows that the click stored the route once.
        assertEquals(1, stored.size());
        assertEquals("Hauptbahnhof", stored.get(0).getFrom().getName());
        assertEquals("Rathaus", stored.get(0).getTo().getName());
    }

    // "fast route" to a stop from its dialog: the route starts by itself once the position is known
    @Test
    public void fastRouteFromALocationDialog() {
        // The activity is built directly instead of through openRoute; the route screen is reached
        // through the dialog's option.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The dialog takes a RouteLocation, so one is filled from RATHAUS's id, name, type and
        // point.
        RouteLocation rathaus = new RouteLocation();
        rathaus.setId(RATHAUS.getId());
        rathaus.setName("Rathaus");
        rathaus.setType(Location.TYPE_STOP);
        rathaus.setGeoPoint(RATHAUS.getGeoPoint());
        LocationWithTitleOptionsDialog.newInstance(rathaus, null)
                .show(activity.getSupportFragmentManager(), "LOCATION_OPTIONS_DIALOG");
        // DialogFragment.show commits asynchronously, so the dialog exists only after the looper
        // has run.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, 1, 0); // monitor, fast route, map, share
        RouteRootFragment root = waitForScreen(RouteRootFragment.class);
        assertEquals("Rathaus", text(root, R.id.ft_mpo_route_root_to_et));
        // The fix lies close to the HAUPTBAHNHOF point (47.8129 against 47.8131), which is why the
        // expected first stop is that one.
        simulatePosition(47.8129, 13.0455);
        ListView trips = (ListView) waitForScreen(RouteOverviewFragment.class).getView().findViewById(R.id.ft_mpo_route_overview_lv);
        await(() -> trips.getAdapter().getCount() > 2); // the server resolved the position to its nearest stop
        assertEquals("Hauptbahnhof", ((TripOverviewAdapter) trips.getAdapter()).getTrip(1).getFirstSegment().getLocationFrom().getName());
        // The destination set from the dialog must survive the automatic start into the route that
        // was sent.
        assertEquals("Rathaus", RouteData.getRoute().getLocationTo().getName());
    }

    // ---- rules and error paths the jobs rest on

    // Two stops without a common line: the server sends a route without trips, shown as "no connection", not as a list
    @Test
    public void noConnectionIsShownAsSuch() {
        RouteData.setFromLocation(ALPENSTRASSE, true);
        // A new stop built in place, with id 1010, that no other test uses.
        RouteData.setToLocation(stop(1010, "Flughafen", 13.0, 47.79), true);
        openRoute().getView().findViewById(R.id.ft_mpo_route_start_btn).performClick();
        RouteOverviewFragment overview = waitForScreen(RouteOverviewFragment.class);
        // Child 1 of the inline error group is taken as its message TextView.
        TextView error = (TextView) ((ViewGroup) overview.getView().findViewById(R.id.ft_mpo_inline_error)).getChildAt(1);
        await(() -> error.isShown() && error.getText().toString().equals(activity.getString(R.string.ft_mpo_route_error_empty_result)));
        // Zero rows, not even the earlier and later rows that accompany any listed result.
        assertEquals(0, ((ListView) overview.getView().findViewById(R.id.ft_mpo_route_overview_lv)).getAdapter().getCount());
        // With no trips there is nothing to star, so the bookmark action stays disabled.
        assertFalse(overview.getView().findViewById(R.id.ft_mpo_actionbar_actionright_bookmark).isEnabled());
    }

    // A search that finds nothing says so
    @Test
    public void searchWithoutResultsSaysSo() {
        openRoute().getView().findViewById(R.id.ft_mpo_route_root_to_et).performClick();
        RouteSearchFragment screen = waitForScreen(RouteSearchFragment.class);
        ((EditText) screen.getView().findViewById(R.id.ft_mpo_route_root_to_et)).setText("Xylophonweg");
        await(() -> screen.getView().findViewById(R.id.ft_mpo_route_search_location_no_result_infobox).isShown());
    }

    // The same stop (an equal copy) at both ends is refused before any request
    @Test
    public void sameStartAndDestinationRefused() {
        RouteData.setFromLocation(RATHAUS, true);
        // A separate object with the same id, name and position as RATHAUS, so the refusal must
        // rest on equality, not on reference identity.
        RouteData.setToLocation(stop(1003, "Rathaus", 13.043, 47.8005), true);
        openRoute().getView().findViewById(R.id.ft_mpo_route_start_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Still on the route screen, so the overview was never opened and no request was made.
        assertTrue(current() instanceof RouteRootFragment);
        // android.R.id.message is the AlertDialog's standard message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.ft_mpo_route_start_error_samefromto), message.getText().toString());
    }
}
