/*
 * Tests the departure monitor: the start list built from the device position and favourites, stop
 * search with history, the location permission flow, refreshing departures, a line's detail with
 * its map, all rides of a line, saving favourite lines, and empty or sorted answers. Static
 * helpers render views into strings of the form "resource entry name=text|", so assertions can
 * match rows by substring. Before each test the LocationCache statics are cleared, and after it
 * the activity is destroyed, because both the cache and the app's menu registry outlive a test.
 * GPS fixes go through the shadow LocationManager. Maps are reached as the child map fragment of
 * the screen found by its tag.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.map.MapFilterFragment;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.LineStopSource;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.util.TutorialConfig;

import androidx.test.platform.app.InstrumentationRegistry;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitorTest extends AppTestBase {

    /** The texts of a view and its children. */
    static String texts(View v) {
        // Worked: a TextView whose id entry ends in from_tv and that shows "Nonntal" yields
        // "…from_tv=Nonntal|", which is how tests match "from_tv=Nonntal"; a view with no positive
        // id uses its class name instead.
        if (v instanceof TextView) {
            return (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + "=" + ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts the list shows in one group, each row drawn by the adapter. */
    static List<String> group(ExpandableListView list, int group) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) {
            // Each child is built with no view to recycle, inside a throwaway FrameLayout, and
            // isLastChild is true only for the last index.
            out.add(texts(a.getChildView(group, i, i == a.getChildrenCount(group) - 1, null, new FrameLayout(list.getContext()))));
        }
        return out;
    }

    /** The texts of the rows a list shows, each drawn by its adapter. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A list with no adapter yet gives an empty list rather than failing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Index of the first row whose text contains the given text, or -1; callers that tap the
     * result need a match to be there.
     */
    static int rowWith(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Set by openMonitor or startAskingForLocation; it stays null in a test that starts neither,
     * and closeActivity then does nothing.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void newProcess() {
        // what the monitor keeps in statics starts empty in a new process; tests share one
        LocationCache.setDeviceLocation(null);
        LocationCache.setLocations(null);
        LocationCache.setPoiLocations(null);
    }

    @After
    public void closeActivity() {
        // the app's menu registry is static: a screen left open would answer the next test's menu clicks
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Opens the monitor from the drawer, on a touch screen with the location permission granted. */
    MainActivity openMonitor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Touch mode is switched on before the activity starts.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // the user has ticked "no more tips", so no tutorial overlay takes the back presses
        RuntimeEnvironment.getApplication().getSharedPreferences(TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(TutorialConfig.NEVER_SHOW_AGAIN, true).commit();
        // setup() runs create, start and resume before the drawer is used.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        // The start list is there once the monitor screen is shown.
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv) != null);
        return activity;
    }

    /** A fix as the device's GPS reports it to the registered listeners. */
    public static void moveDeviceTo(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        // The fix is stamped with the current time and handed to whatever listeners are registered
        // with the shadow LocationManager.
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Note the order lon, lat, as GeoPoint is built from them; the result is a favourite stop with
     * one realtime line.
     */
    static MonitorFavorite favorite(long stop, String stopName, double lon, double lat, String line, String dir, String towards) {
        Stop s = new Stop();
        s.setName(stopName);
        s.setTitle(stopName);
        // The long stop number is narrowed to int for setRbl.
        s.setRbl((int) stop);
        s.setGeoPoint(new GeoPoint(lon, lat));
        MonitorLine l = new MonitorLine();
        l.setName(line);
        l.setDirection(dir);
        l.setTowards(towards);
        l.setRealtimeEnabled(true);
        MonitorFavorite f = new MonitorFavorite();
        f.setLocationStop(s);
        f.addLine(l);
        f.setFavorite(true);
        return f;
    }

    /** The monitor's start list at Hauptbahnhof, then a tap on the stop nearby: its departures. */
    static ListView openStopNearby(MainActivity activity) {
        ExpandableListView nearby = activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        // The device is placed at the same coordinates the favourite Hauptbahnhof uses.
        moveDeviceTo(47.8131, 13.0458);
        waitFor(() -> group(nearby, 1).size() > 0);
        // performItemClick needs a flat position, so group 1, child 0 (the first nearby stop) is
        // converted first.
        nearby.performItemClick(null, nearby.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_overview_lv) != null);
        ListView departures = activity.findViewById(R.id.ft_mpo_monitor_overview_lv);
        // The overview exists before its departures arrive, so their count is awaited separately.
        waitFor(() -> departures.getAdapter().getCount() > 0);
        return departures;
    }

    /** The map in the screen shown under the tag, or null. */
    static SupportMapFragment mapOf(MainActivity activity, String screen) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(screen);
        // The map is the child fragment in ft_mpo_map_space of the tagged screen; it is null while
        // that screen is absent.
        return f == null ? null : (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.ft_mpo_map_space);
    }

    /** Waits, with the clock running, for the condition once the screen's map is up. */
    static void onMap(MainActivity activity, String screen, Callable<Boolean> condition) {
        waitFor(() -> mapOf(activity, screen) != null && mapOf(activity, screen).getExtendedMap() != null);
        // a real map view lays itself out again once drawn; the stand-in's plain view is made to
        mapOf(activity, screen).getView().requestLayout();
        waitFor(() -> {
            // Each poll moves the main looper on by 100 ms, so delayed map work can run between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    static void tapRow(ListView list, int row) {
        // A freshly built row is passed as the clicked view, with its index as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void nearbyStopsPoisAndFavouriteDeparturesFromTheDevicePosition() {
        FavoritesStore.saveMonitorFavorites(Collections.singletonList(favorite(1001, "Hauptbahnhof", 13.0458, 47.8131, "1", "H", "Nonntal")));
        // as the options (MapFilterFragment) store them: stops, ticket sales and the favourite lines switched on
        FavoritesStore.setPoiCategorySelected(FavoritesStore.defaultStopId, true);
        FavoritesStore.setPoiCategorySelected(101L, true);
        FavoritesStore.setPoiCategorySelected(MapFilterFragment.monitorCategory.getId(), true);
        // The categories are stored before the monitor opens, so it shows favourites, stops and
        // POIs from the start.
        MainActivity activity = openMonitor();
        final ExpandableListView list = activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        View noGps = activity.findViewById(R.id.ft_mpo_monitor_root_nogps_info_container);
        assertFalse(noGps.isShown());
        // Worked: ten seconds pass with no fix, and the no-GPS info, hidden at first, must now
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue("no position after the app's no-GPS delay", noGps.isShown());
        moveDeviceTo(47.8131, 13.0458);
        // Group 0 holds the favourites (a stop header, then its lines), group 1 nearby stops and
        // group 2 POIs; all three must be filled.
        waitFor(() -> group(list, 2).size() > 0 && group(list, 0).size() > 1 && group(list, 0).get(1).contains("from_tv=Nonntal"));
        // the favourite line under its stop's header, with live times; the stop and the POI nearby below
        assertTrue(group(list, 0).get(0), group(list, 0).get(0).contains("header_title_tv=Hauptbahnhof|"));
        // The line row's time view must hold digits, meaning a departure time came back.
        assertTrue(group(list, 0).get(1), group(list, 0).get(1).matches(".*firstrow_timeview=\\d+\\|.*"));
        assertTrue(group(list, 1).get(0), group(list, 1).get(0).contains("location_title=Hauptbahnhof|"));
        assertTrue(group(list, 2).get(0), group(list, 2).get(0).contains("location_title=Kundenzentrum Hauptbahnhof|"));
        assertFalse(noGps.isShown());
        // a POI opens on the map
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        // Tapping the first POI opens the map screen, and the check waits for its info box.
        onMap(activity, "MapFragment", () -> activity.findViewById(R.id.ft_mpo_map_infobox_title) != null);
        assertEquals("Kundenzentrum Hauptbahnhof", ((TextView) activity.findViewById(R.id.ft_mpo_map_infobox_title)).getText().toString());
    }

    @Test
    public void findAStopByNameOpensItsDeparturesAndKeepsItInTheHistory() {
        MainActivity activity = openMonitor();
        activity.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_search_location_lv) != null);
        ListView results = activity.findViewById(R.id.ft_mpo_monitor_search_location_lv);
        ((EditText) activity.findViewById(R.id.ft_mpo_monitor_root_stop_et)).setText("Mirabell");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search's input delay
        waitFor(() -> rowWith(results, "Mirabellplatz") >= 0);
        int pick = rowWith(results, "Mirabellplatz");
        // The actual row view is passed, so the pick reaches the list's click handler as a real
        // tap would.
        results.performItemClick(results.getAdapter().getView(pick, null, results), pick, pick);
        // the pick goes back to the monitor, which opens the stop's departures
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_overview_lv) != null);
        Toolbar bar = activity.findViewById(R.id.ft_mpo_actionbar);
        assertEquals("Mirabellplatz", bar.getTitle().toString());

        // Back returns to the start list; reopening the search without typing must list
        // Mirabellplatz from the history.
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv) != null);
        activity.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_search_location_lv) != null);
        ListView history = activity.findViewById(R.id.ft_mpo_monitor_search_location_lv);
        waitFor(() -> rowWith(history, "Mirabellplatz") >= 0);
    }

    @Test
    public void nearbyStopsFollowTheDeviceOnceTheLocationPermissionIsGrantedWhenAsked() {
        ShadowActivity.PermissionsRequest asked = startAskingForLocation();
        // The permission is granted through the request the app actually made, then the fix is
        // sent.
        grantLocation(asked);
        waitForNearbyStopsAtTheDevice();
    }

    @Test
    public void grantingTheLocationPermissionOnComingBackToTheAppShowsTheNearbyStops() {
        ShadowActivity.PermissionsRequest asked = startAskingForLocation();
        // the user goes to the home screen while the permission dialog is up, comes back and grants it
        main.pause().stop().restart();
        // The result arrives while the activity is stopped, and it is resumed only afterwards.
        grantLocation(asked);
        main.resume();
        waitForNearbyStopsAtTheDevice();
    }

    /** Starts the app without the location permission; returns the request it makes for it. */
    private ShadowActivity.PermissionsRequest startAskingForLocation() {
        RuntimeEnvironment.getApplication().getSharedPreferences(TutorialConfig.SHARED_PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(TutorialConfig.NEVER_SHOW_AGAIN, true).commit();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The app asks for the permission during start, so the request is awaited before being
        // returned.
        waitFor(() -> shadowOf(main.get()).getLastRequestedPermission() != null);
        return shadowOf(main.get()).getLastRequestedPermission();
    }

    private void grantLocation(ShadowActivity.PermissionsRequest asked) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is both set on the application and reported to the activity with the request's
        // own code and permissions.
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private void waitForNearbyStopsAtTheDevice() {
        ExpandableListView nearby = main.get().findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        moveDeviceTo(47.8131, 13.0458);
        // Nearby stops fill group 1 once the fix arrives.
        waitFor(() -> group(nearby, 1).size() > 0);
    }

    @Test
    public void aStopsDeparturesComeAgainOnTheServiceInterval() {
        MainActivity activity = openMonitor();
        ListView departures = openStopNearby(activity);
        assertEquals("Hauptbahnhof", ((Toolbar) activity.findViewById(R.id.ft_mpo_actionbar)).getTitle().toString());
        // lines 1 both ways, 2 towards the airport, the regional 170 by its name
        String shown = rows(departures).toString();
        for (String towards : new String[]{"from_tv=Nonntal", "from_tv=Messe", "from_tv=Flughafen", "secondrow_title_tv=170"}) {
            assertTrue(shown, shown.contains(towards));
        }
        // The first item is kept by identity; after 25 seconds the wait passes once the adapter
        // holds a different object there, meaning the list was loaded again.
        Object first = departures.getAdapter().getItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        waitFor(() -> departures.getAdapter().getItem(0) != first);
    }

    @Test
    public void oneLineAtAStopWithItsDisruptionsAndTheStopOnTheMap() {
        MainActivity activity = openMonitor();
        ListView departures = openStopNearby(activity);
        tapRow(departures, rowWith(departures, "title_tv=170"));
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_detail_lv) != null);
        ListView detail = activity.findViewById(R.id.ft_mpo_monitor_detail_lv);
        waitFor(() -> rowWith(detail, "Störungen") >= 0);
        assertEquals("Hauptbahnhof", ((Toolbar) activity.findViewById(R.id.ft_mpo_actionbar)).getTitle().toString());
        // The 170 row must come after row 0 in the detail.
        assertTrue(rows(detail).toString(), rowWith(detail, "title_tv=170") > 0);
        // The detail's map shows exactly one marker, at the stop's coordinates within 1e-6.
        onMap(activity, "MonitorDetailFragment", () -> mapOf(activity, "MonitorDetailFragment").getExtendedMap().getMarkers().size() == 1);
        SupportMapFragment map = mapOf(activity, "MonitorDetailFragment");
        LatLng at = map.getExtendedMap().getMarkers().get(0).getPosition();
        assertEquals(47.8131, at.latitude, 1e-6);
        assertEquals(13.0458, at.longitude, 1e-6);
    }

    @Test
    public void allDeparturesOfALineWithItsFirstAndLastRide() {
        MainActivity activity = openMonitor();
        ListView departures = openStopNearby(activity);
        tapRow(departures, rowWith(departures, "from_tv=Nonntal"));
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_detail_lv) != null);
        ListView detail = activity.findViewById(R.id.ft_mpo_monitor_detail_lv);
        waitFor(() -> rowWith(detail, "from_tv=Nonntal") >= 0);
        // A second tap, on the Nonntal row of the detail, opens all rides of that line.
        tapRow(detail, rowWith(detail, "from_tv=Nonntal"));
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_detail_depatures_lv) != null);
        ListView all = activity.findViewById(R.id.ft_mpo_monitor_detail_depatures_lv);
        String last = activity.getString(R.string.ft_mpo_monitor_detail_depatures_lastride);
        waitFor(() -> rowWith(all, last) >= 0);
        // The first-ride row must come after the last-ride row. For example, last ride at index 3
        // and first ride at index 7 passes.
        assertTrue(rowWith(all, activity.getString(R.string.ft_mpo_monitor_detail_depatures_firstride)) > rowWith(all, last));
    }

    @Test
    public void linesChosenAsFavouritesShowInTheMonitorAndTheFavourites() {
        FavoritesStore.setPoiCategorySelected(FavoritesStore.defaultStopId, true);
        FavoritesStore.setPoiCategorySelected(MapFilterFragment.monitorCategory.getId(), true);
        MainActivity activity = openMonitor();
        openStopNearby(activity);
        View bookmark = activity.findViewById(R.id.ft_mpo_actionbar_actionright_bookmark);
        // The bookmark is disabled until the stop has loaded.
        waitFor(bookmark::isEnabled);
        bookmark.performClick();
        // Bookmarking opens a line choice with a left action button; the Nonntal line must be
        // listed there.
        waitFor(() -> activity.findViewById(R.id.ft_mpo_actionbar_actionleft) != null && activity.findViewById(R.id.ft_mpo_monitor_overview_lv) != null
                && rowWith((ListView) activity.findViewById(R.id.ft_mpo_monitor_overview_lv), "Nonntal") >= 0);
        ListView lines = activity.findViewById(R.id.ft_mpo_monitor_overview_lv);
        tapRow(lines, rowWith(lines, "Nonntal"));
        // The left action confirms the choice and closes the screen, so the wait is for that
        // button to go away.
        activity.findViewById(R.id.ft_mpo_actionbar_actionleft).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_actionbar_actionleft) == null);

        // The saved line must show in the favourites list and, below, in the monitor's group 0.
        activity.findViewById(R.id.ft_mpo_menu_left_favorites).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_favorites_monitor_lv) != null
                && rowWith((ListView) activity.findViewById(R.id.ft_mpo_favorites_monitor_lv), "Nonntal") >= 0);

        activity.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv) != null);
        ExpandableListView monitor = activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        waitFor(() -> group(monitor, 0).toString().contains("from_tv=Nonntal"));
    }

    @Test
    public void anAnswerWithoutDeparturesShowsTheEmptyMonitorMessage() {
        MainActivity activity = openMonitor();
        // A stop the server has no departures for, used in both screens below.
        Location unknown = new Location();
        unknown.setId("9999");
        unknown.setName("Nirgendwo");
        String empty = activity.getString(R.string.ft_mpo_error_empty_monitor_response);
        // the departures of a stop, and its lines to choose from (as the favourites open it)
        for (BaseFragment screen : new BaseFragment[]{MonitorOverviewFragment.newInstance(unknown), MonitorBookmarkFragment.forLocation(unknown)}) {
            // Each screen is opened through the menu registry, as the app opens its screens.
            MenuRegistry.notifyFragmentShown(screen);
            // The inline error must be visible and contain the empty-monitor text.
            waitFor(() -> screen.getView() != null && screen.getView().findViewById(R.id.ft_mpo_inline_error).isShown()
                    && texts(screen.getView().findViewById(R.id.ft_mpo_inline_error)).contains(empty));
        }
    }

    // Sorted by departure, a line with no departure left in the answer goes last
    @Test
    public void aLineWithoutDeparturesGoesLastWhenSortedByDeparture() {
        MainActivity activity = openMonitor();
        Location stop = new Location();
        stop.setId("1001");
        stop.setName("Hauptbahnhof");
        List<Monitor> answer = new ArrayList<>();
        for (String name : new String[]{"170", "1"}) {
            MonitorLine line = new MonitorLine();
            line.setName(name);
            line.setTowards("Nonntal");
            line.setDepartures(new ArrayList<>());
            answer.add(new Monitor(new Stop()));
            answer.get(answer.size() - 1).addLine(line);
        }
        Departure inFive = new Departure();
        inFive.setCountdown(5);
        inFive.setTimePlanned(new DateTime().plusMinutes(5));
        answer.get(1).findFirstLine().getDepartures().add(inFive);
        // the answer the monitor service has just had for this stop
        MonitorLineRequest request = new MonitorLineRequest();
        request.setOnlyBarrierFree(false);
        // The cached answer is stored for this request: this stop, barrier-free off.
        request.setLocation(stop);
        LocationCache.cacheMonitors(request, answer, new DateTime());
        // The overview opens after the answer is cached and shows that answer.
        MenuRegistry.notifyFragmentShown(MonitorOverviewFragment.newInstance(stop));
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_overview_lv) != null);
        ListView lines = activity.findViewById(R.id.ft_mpo_monitor_overview_lv);
        // Both lines must be listed before sorting.
        waitFor(() -> lines.getAdapter().getCount() == 2);
        activity.findViewById(R.id.ft_mpo_monitor_overview_sort_button).performClick();
        // Sorted by departure, the line with nothing left (170) goes to index 1, the last of the
        // two.
        assertEquals("170", ((LineStopSource) lines.getAdapter().getItem(1)).getLine().getName());
    }
}
