/*
 * Tests the map screens reached from the drawer in MainActivity and from SelectStopActivity, with
 * POIs and stops from the test server. Activities are started through start, which grants location
 * and records each controller so stopActivities can take them down after each test. mapOf waits
 * for a screen's map fragment and its map, forces a layout, and waits for the map to be ready.
 * markers turns marker positions into "lat,lon" strings, and the tests compare those strings.
 * Together the tests cover markers by category and visible area, search, POI details, picking a
 * route target, changing categories, and cluster icons.
 */
package com.quavatra.android.mpo.fragments.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.map.poi.AsyncLocationMapFragment;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.SelectStopActivity;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.fragments.map.overlay.ClusterMarkerManager;
import com.quavatra.android.mpo.fragments.plans.PlansTest;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screens (Map1-Map4) from the drawer and from SelectStopActivity, on the maps stand-in and the stand-in server. */
public class MapTest extends AppTestBase {
    /**
     * Controllers in start order; mapShowsSearchResultsAfterAPositionWasPickedOnAnotherMap relies
     * on index 0 being MainActivity and index 1 the select screen.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // The location grants come before the activity is built, so the screens see them from
        // creation on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs create, start and resume, so the returned activity is already showing.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    @After
    public void stopActivities() {
        // Each controller is taken through pause, stop and destroy in lifecycle order; one removed
        // from started is left alone.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /**
     * The map fragment of the map screen shown in the activity, once its map is ready. A real map view lays
     * itself out again when its first frame is drawn; the stand-in's plain view is made to do the same here.
     */
    public static AsyncLocationMapFragment mapOf(FragmentActivity activity, String screen) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(screen);
            // Polls until the tagged fragment exists and has both its mapFragment and an extended
            // map; a fragment of another type under the tag fails the cast.
            return f != null && ((MapBaseFragment) f).mapFragment != null && ((MapBaseFragment) f).mapFragment.getExtendedMap() != null;
        });
        AsyncLocationMapFragment map = ((MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag(screen)).mapFragment;
        map.getView().requestLayout();
        PlansTest.waitWithClock(map::isMapReady);
        return map;
    }

    public static List<String> markers(GoogleMap map) {
        List<String> out = new ArrayList<>();
        // Double.toString drops trailing zeros, so a marker at 47.8060 is listed as "47.806" and
        // the tests look for that form.
        for (Marker m : map.getMarkers()) out.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        return out;
    }

    /** The map screen from the drawer, after the first sync, with the camera on the given place at zoom 15. */
    MainActivity openMap(double lat, double lon) {
        MainActivity activity = start(MainActivity.class, null);
        // The sync runs before the map opens, and it also sets the first category choice.
        PlansTest.runSync();
        activity.findViewById(R.id.ft_mpo_menu_left_map).performClick();
        GoogleMap map = mapOf(activity, "MapFragment").getExtendedMap();
        // Zoom 15 around the given place decides which markers the visible area loads.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
        return activity;
    }

    static GoogleMap map(FragmentActivity activity, String screen) {
        return ((MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag(screen)).mapFragment.getExtendedMap();
    }

    @Test
    public void poiMapShowsMarkersOfTheVisibleAreaAndChosenCategoriesAndSearches() {
        MainActivity activity = openMap(47.8060, 13.0425);
        GoogleMap map = map(activity, "MapFragment");
        // One tile overlay is expected on the POI map.
        assertEquals(1, map.getTileOverlays().size());
        // Stops and ticket sales are chosen after the first sync: the stops and the ticket office are shown, no museum.
        PlansTest.waitWithClock(() -> map.getMarkers().size() > 0);
        assertTrue(markers(map).containsAll(Arrays.asList("47.806,13.0425", "47.8128,13.0462")));
        // The museum at 47.8,13.0434 belongs to a category not chosen yet, so it has no marker.
        assertFalse(markers(map).contains("47.8,13.0434"));

        ((TextView) activity.findViewById(R.id.ft_mpo_map_search_tv)).setText("Mozart");
        ListView results = activity.findViewById(R.id.ft_mpo_map_search_result_lv);
        PlansTest.waitWithClock(() -> PlansTest.rows(results).toString().contains("Mozarts Geburtshaus"));
        // Exactly these two hits, in this order.
        assertEquals("[Mozarts Geburtshaus, Mozartsteg]", PlansTest.rows(results).toString());
        // A null view is enough here; position 0 opens the first hit in the info box.
        results.performItemClick(null, 0, 0);
        assertEquals("Mozarts Geburtshaus", ((TextView) activity.findViewById(R.id.ft_mpo_map_infobox_title)).getText().toString());
    }

    @Test
    public void poiDetailPageShowsTheDescriptionFromTheServer() {
        MainActivity activity = start(MainActivity.class, null);
        PoiLocation poi = new PoiLocation();
        poi.setName("Mozarts Geburtshaus");
        poi.setTitle("Mozarts Geburtshaus");
        // As the map's POI panel opens it.
        MenuRegistry.notifyFragmentShown(MapPoiDetailFragment.newInstance(poi));
        // Both the WebView and a loadDataWithBaseURL call are awaited, since the description comes
        // from the server later.
        PlansTest.waitWithClock(() -> activity.findViewById(R.id.ft_mpo_map_poidetail_wv) != null
                && shadowOf((WebView) activity.findViewById(R.id.ft_mpo_map_poidetail_wv)).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf((WebView) activity.findViewById(R.id.ft_mpo_map_poidetail_wv)).getLastLoadDataWithBaseURL().data;
        // The page holds the name as h1, the title as h2, then the server's description.
        assertTrue(page, page.contains("<h1>Mozarts Geburtshaus</h1><h2>Mozarts Geburtshaus</h2><p>Täglich 9-17:30 Uhr.</p>"));
    }

    @Test
    public void pickAPositionOnTheMapForTheRoute() {
        // route_to tells the screen to store its pick as the route's destination in RouteData.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStopActivity.class)
                .putExtra("result_location", "route_to").putExtra("type", "type_map_route");
        SelectStopActivity activity = start(SelectStopActivity.class, intent);
        PlansTest.runSync();
        GoogleMap map = mapOf(activity, "MapSelectFragment").getExtendedMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.8060, 13.0425), 15));
        // Stops and POIs: Mirabellplatz and the ticket office are among them.
        PlansTest.waitWithClock(() -> markers(map).contains("47.806,13.0425") && markers(map).contains("47.8128,13.0462"));
        // A long click adds a marker at the pressed point, listed as "47.805,13.044".
        map.performMapLongClick(new LatLng(47.8050, 13.0440));
        PlansTest.waitWithClock(() -> markers(map).contains("47.805,13.044"));
        map.performMarkerClick(map.getMarkers().get(markers(map).indexOf("47.805,13.044")));
        // Tapping the info box of the picked marker ends the activity with RESULT_OK and stores
        // the place.
        activity.findViewById(R.id.ft_mpo_map_infobox).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("chosenlocation", RouteData.getToLocation().getId());
        assertEquals("chosenlocation", RouteData.getToName()); // the route screen shows it as "Gewählter Ort"
        // The picked latitude is kept exactly, within 1e-9.
        assertEquals(47.805, RouteData.getToLocation().getGeoPoint().getLatitude(), 1e-9);
    }

    @Test
    public void mapShowsSearchResultsAfterAPositionWasPickedOnAnotherMap() {
        MainActivity activity = openMap(47.8060, 13.0425);
        GoogleMap map = map(activity, "MapFragment");
        PlansTest.waitWithClock(() -> markers(map).contains("47.806,13.0425"));
        // The route's "choose on map" screen opens over it and is closed again.
        ActivityController<?> main = started.get(0).pause().stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStopActivity.class)
                .putExtra("result_location", "route_to").putExtra("type", "type_map_route");
        start(SelectStopActivity.class, intent);
        PlansTest.runSync();
        // Waits until the select screen's map is ready, so it was fully set up before being
        // closed.
        mapOf((SelectStopActivity) started.get(1).get(), "MapSelectFragment");
        // Removed from started so stopActivities does not take it down a second time.
        started.remove(1).pause().stop().destroy();
        // restart then resume brings MainActivity back to the front with its map.
        main.restart().resume();
        // Back on the map, a search puts the museum (no chosen category) on it.
        assertFalse(markers(map).contains("47.8,13.0434"));
        ((TextView) activity.findViewById(R.id.ft_mpo_map_search_tv)).setText("Mozart");
        // A search puts its hits on the map even though their category is not chosen.
        PlansTest.waitWithClock(() -> markers(map).contains("47.8,13.0434"));
    }

    /** Taps the toggle of the category row with this title in the filter list. */
    static void toggle(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew by the adapter rather than taken from the screen, so the
            // click acts through that row's own listener.
            View row = list.getAdapter().getView(i, null, list);
            TextView t = row.findViewById(R.id.ft_mpo_map_filter_row_title);
            if (t != null && title.equals(t.getText().toString())) {
                row.findViewById(R.id.ft_mpo_map_filter_row_toggler).performClick();
                return;
            }
        }
        // A missing title fails with the rows the list does show.
        throw new AssertionError(title + " not in " + PlansTest.rows(list));
    }

    @Test
    public void choosingCategoriesChangesTheMarkers() {
        MainActivity activity = openMap(47.8060, 13.0425);
        PlansTest.waitWithClock(() -> map(activity, "MapFragment").getMarkers().size() > 0);
        activity.findViewById(R.id.ft_mpo_map_filter_iv).performClick();
        // Opening the filter loads its categories; filledList is used to reach the list once it
        // has rows.
        ListView filter = PlansTest.filledList(activity, R.id.ft_mpo_map_filter_lv);
        toggle(filter, "Museen");
        toggle(filter, "Verkaufsstellen");
        // Back (a first press closes the tutorial page the map opened).
        PlansTest.waitWithClock(() -> {
            // Back is pressed again on every poll until the filter fragment is gone, since one
            // press may only close the tutorial page.
            activity.onBackPressed();
            return activity.getSupportFragmentManager().findFragmentByTag("MapFilterFragment") == null;
        });
        // The map is awaited again after the filter closes, before its markers are read.
        AsyncLocationMapFragment mapFragment = mapOf(activity, "MapFragment");
        PlansTest.waitWithClock(() -> markers(mapFragment.getExtendedMap()).contains("47.8,13.0434"));
        // Museums on and ticket sales off: the museum and stops are shown, and the ticket office
        // at 47.8128,13.0462 is not.
        assertTrue(markers(mapFragment.getExtendedMap()).containsAll(Arrays.asList("47.8025,13.04", "47.806,13.0425")));
        assertFalse(markers(mapFragment.getExtendedMap()).contains("47.8128,13.0462"));
        // The choice is kept: the filter shows it again after its categories were reloaded.
        activity.findViewById(R.id.ft_mpo_map_filter_iv).performClick();
        // Each category row shows its state as ON or OFF after its title; the group rows have
        // none.
        PlansTest.waitWithClock(() -> PlansTest.rows(PlansTest.filledList(activity, R.id.ft_mpo_map_filter_lv)).toString()
                .equals("[Öffentlicher Verkehr, Haltestellen ON, Verkaufsstellen OFF, Freizeit und Kultur, Museen ON]"));
    }

    @Test
    public void clusterIconsAreLoadedForEachType() throws Exception {
        MainActivity activity = openMap(47.8060, 13.0425);
        // The markers are drawn once the category icons and both cluster icons are there.
        PlansTest.waitWithClock(() -> map(activity, "MapFragment").getMarkers().size() > 0);
        // Every MarkerType's cluster icon URL must be in the image cache once markers are drawn.
        for (ClusterMarkerManager.MarkerType type : ClusterMarkerManager.MarkerType.values()) {
            String url = ImageUrls.getClusterIconUrl(type);
            // The cache is asked on a single-thread executor, and get() blocks until it answers.
            assertTrue(url, Executors.newSingleThreadExecutor().submit(() -> ImageCacheHolder.getInstance().isCached(url)).get());
        }
    }
}
