/*
 * Drives the favourites section of the main activity through its three tabs, departures of monitor
 * favourites, route favourites and disruptions of favourite lines. It taps the drawer, list rows
 * and buttons, then checks both what the lists show and what FavoritesStore holds. Helpers wait
 * for a fragment type that has a view, close any tutorial overlay, and read list rows as text.
 * Each startMain call replaces the activity field, so a second start stands for the app opened
 * again with the store and preferences kept. The favourite tables are emptied before every test.
 */
package com.quavatra.android.mpo.fragments.favorites;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.route.RouteFavorite;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.StartBase;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.SelectedLocations;
import com.quavatra.android.mpo.fragments.monitor.MonitorBookmarkFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorDetailFragment;
import com.quavatra.android.mpo.fragments.route.RouteRootFragment;
import com.quavatra.android.mpo.fragments.route.RouteSearchFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.TrafficInfoDetailFragment;
import com.quavatra.android.salzburgag.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites section from the drawer, against the stand-in server. */
public class FavoritesTest extends StartBase {

    /**
     * Replaced by each startMain call; the helpers always read the latest activity.
     */
    private MainActivity activity;

    private Fragment current() {
        return shown(activity);
    }

    /** Opens the favourites from the drawer on the given tab; closes a tutorial the page shows. */
    private FavoritesRootFragment openFavorites(int tab) {
        tap(activity, R.id.ft_mpo_menu_left_favorites);
        settle(activity);
        FavoritesRootFragment root = await(FavoritesRootFragment.class);
        // A negative tab leaves the pager on the tab it restored by itself, which is what the
        // restart check relies on.
        if (tab >= 0) {
            ((ViewPager) root.getView().findViewById(R.id.wizard_viewpager)).setCurrentItem(tab);
            // The tutorial is closed after switching, since the new page can show a tutorial of
            // its own.
            closeTutorial();
        }
        return root;
    }

    private void closeTutorial() {
        // Idling first lets a tutorial that was posted to the main looper appear before the check
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        if (tutorial(activity) != null) {
            dismissTutorial(activity);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends Fragment> T await(Class<T> type) {
        // Both the type and a created view are required, because callers look up views straight
        // away; current() is read again on every poll.
        waitFor(() -> type.isInstance(current()) && current().getView() != null);
        closeTutorial();
        return type.cast(current());
    }

    private static ListView list(Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    /** The texts of each row as the list's adapter draws it, one string a row. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(adapter.getView(i, null, list), sb);
            // trim removes the space appended after the last text.
            out.add(sb.toString().trim());
        }
        return out;
    }

    private static void texts(View v, StringBuilder sb) {
        // Unlike the base class helper, only hidden TextViews are skipped; a hidden group is still
        // walked, and the parts are joined by spaces.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            // The first row containing the text wins. The method returns -1 when no row matches,
            // so callers compare with > 0 or >= 0.
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Before
    public void clear() {
        FavoritesRulesTest.clearFavorites();
    }

    @Test
    public void tabsFromTheDrawerReopenOnTheLastTab() {
        activity = startMain();
        FavoritesRootFragment root = openFavorites(1);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.getView().findViewById(R.id.tabs)).getChildAt(0);
        // The tab strip's first child holds one view per tab, three in all, and the third is
        // labelled for disruptions.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Störungen", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The app started again shows the tab last seen.
        activity = startMain();
        root = openFavorites(-1);
        // Tab 1 was chosen before the restart, and the section reopens on it without any
        // setCurrentItem call.
        assertEquals(1, ((ViewPager) root.getView().findViewById(R.id.wizard_viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, root.bookmarkButton.getVisibility());
    }

    @Test
    public void addsANearbyStopsLineThatStaysAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a last known GPS fix at the Hauptbahnhof coordinates let the
        // nearby-stop list find that stop.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.8131);
        here.setLongitude(13.0458);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity = startMain();
        openFavorites(0).bookmarkButton.performClick();
        ExpandableListView stops = (ExpandableListView) await(FavoritesMonitorSelectStopFragment.class).getView()
                .findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        waitFor(() -> stops.getExpandableListAdapter().getChildrenCount(1) > 0);
        assertEquals("Hauptbahnhof", ((com.quavatra.android.brivel.entities.common.Location) stops.getExpandableListAdapter().getChild(1, 0)).getName());
        // A click on an ExpandableListView needs a flat position, worked out here from the packed
        // position of group 1, child 0.
        stops.performItemClick(null, stops.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        ListView lines = list(await(MonitorBookmarkFragment.class), R.id.ft_mpo_monitor_overview_lv);
        waitFor(() -> lines.getAdapter().getCount() > 2);
        // Row 0 is the list's header text, row 1 the stop's header; row 2 is the stop's first line.
        lines.performItemClick(null, 2, 0);
        tap(activity, R.id.ft_mpo_actionbar_actionleft);

        activity = startMain();
        openFavorites(0);
        Fragment page = ((FavoritesRootFragment) current()).getChildFragmentManager().getFragments().get(0);
        ListView departures = list(page, R.id.ft_mpo_favorites_monitor_lv);
        // More than one row means the stop's header plus at least one departure.
        waitFor(() -> departures.getAdapter().getCount() > 1);
        List<String> rows = rows(departures);
        assertTrue(rows.toString(), rows.get(0).contains("Hauptbahnhof"));
        // Exactly two rows, the stop header and one line, show that only the line picked before
        // the restart was stored.
        assertEquals(rows.toString(), 2, rows.size());
    }

    @Test
    public void showsLiveDeparturesOfAFavouriteAndOpensTheLine() {
        // Direction R heads towards Messe, which is why the departure row is expected to name
        // Messe.
        FavoritesStore.saveMonitorFavorites(Collections.singletonList(FavoritesRulesTest.favorite("R")));
        activity = startMain();
        FavoritesRootFragment root = openFavorites(0);
        assertEquals(View.VISIBLE, root.editButton.getVisibility());
        ListView departures = list(root.getChildFragmentManager().getFragments().get(0), R.id.ft_mpo_favorites_monitor_lv);
        waitFor(() -> departures.getAdapter().getCount() > 1);
        List<String> rows = rows(departures);
        assertTrue(rows.toString(), rows.get(0).startsWith("Hauptbahnhof"));
        assertTrue(rows.toString(), rows.get(1).contains("Messe"));
        // Row 0 is the stop header, so row 1 is the first departure.
        departures.performItemClick(null, 1, 0);
        await(MonitorDetailFragment.class);
    }

    @Test
    public void routeFavouritesOpenTheRoutePage() {
        RouteFavorite route = new RouteFavorite(FavoritesRulesTest.location("Mirabellplatz", "stop"), FavoritesRulesTest.location("Rathaus", "stop"), true);
        // A destination-only favourite is saved ahead of the two-ended one; the list still has to
        // show the route first.
        FavoritesStore.saveRouteFavorites(Arrays.asList(new RouteFavorite(null, FavoritesRulesTest.location("Nonntal", "stop"), true), route));
        activity = startMain();
        FavoritesRootFragment root = openFavorites(1);
        ListView favorites = list(root.getChildFragmentManager().getFragments().get(1), R.id.ft_mpo_favorites_route_lv);
        List<String> rows = rows(favorites);
        // Four rows in all, with the route at row 1 and Nonntal at row 3; rows 0 and 2 sit between
        // them.
        assertEquals(rows.toString(), 4, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("Mirabellplatz") && rows.get(1).contains("Rathaus"));
        assertTrue(rows.toString(), rows.get(3).contains("Nonntal"));
        favorites.performItemClick(null, 1, 0);
        RouteRootFragment page = await(RouteRootFragment.class);
        assertEquals("Mirabellplatz", ((EditText) page.getView().findViewById(R.id.ft_mpo_route_root_from_et)).getText().toString());
        assertEquals("Rathaus", ((EditText) page.getView().findViewById(R.id.ft_mpo_route_root_to_et)).getText().toString());
    }

    /** Types into the route search's field and picks the stop of that name. */
    private void search(int field, String name) {
        RouteSearchFragment search = await(RouteSearchFragment.class);
        ((EditText) search.getView().findViewById(field)).setText(name);
        // Advancing the clock one second lets the search posted after typing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView results = list(search, R.id.ft_mpo_route_search_location_lv);
        // Rows are read again while waiting, and the first row containing the name is the one
        // clicked.
        waitFor(() -> indexOf(rows(results), name) >= 0);
        results.performItemClick(null, indexOf(rows(results), name), 0);
    }

    @Test
    public void addsARouteFavouriteBetweenVisitsToTheRoutePage() {
        // Both ends are cleared, so the add screen starts without a start or a destination already
        // chosen.
        SelectedLocations.setFromLocation(null, false);
        SelectedLocations.setToLocation(null, false);
        activity = startMain();
        tap(activity, R.id.ft_mpo_menu_left_route);
        await(RouteRootFragment.class);
        openFavorites(1).bookmarkButton.performClick();
        await(FavoritesRouteAddFragment.class).getView().findViewById(R.id.ft_mpo_route_root_from_et).performClick();
        search(R.id.ft_mpo_route_root_from_et, "Hauptbahnhof");
        search(R.id.ft_mpo_route_root_to_et, "Rathaus");
        ListView choices = list(await(FavoritesRouteAddFragment.class), R.id.ft_mpo_favorites_route_add_lv);
        // A description row, the route, a description row and both ends alone.
        assertEquals(5, choices.getAdapter().getCount());
        // Row 1 is the route itself, which makes the stored favourite two-ended.
        choices.performItemClick(null, 1, 0);
        List<RouteFavorite> stored = FavoritesStore.getRouteFavorites();
        assertEquals(1, stored.size());
        assertEquals("Hauptbahnhof", stored.get(0).getFrom().getName());
        assertEquals("Rathaus", stored.get(0).getTo().getName());
        // The route page opens from the drawer over the add screen.
        tap(activity, R.id.ft_mpo_menu_left_route);
        await(RouteRootFragment.class);
    }

    @Test
    public void disruptionsOfLinesAddedAndRemovedAsFavourites() {
        activity = startMain();
        // The sync runs before the line list opens, so the list has lines to pick from.
        runSync();
        openFavorites(2).bookmarkButton.performClick();
        ListView lines = list(await(FavoritesLineTypeBookmarkFragment.class), R.id.ft_mpo_favorites_line_bookmark_lv);
        // The check is > 0 because row 0 does not hold a line.
        waitFor(() -> indexOf(rows(lines), "Linie 2") > 0);
        // Tapping each row marks its line as a favourite; the back press returns to the favourites
        // root.
        lines.performItemClick(null, indexOf(rows(lines), "Linie 1"), 0);
        lines.performItemClick(null, indexOf(rows(lines), "Linie 2"), 0);
        activity.onBackPressed();

        FavoritesRootFragment root = await(FavoritesRootFragment.class);
        ListView disruptions = list(root.getChildFragmentManager().getFragments().get(2), R.id.ft_mpo_favorites_trafficinfos_lv);
        waitFor(() -> indexOf(rows(disruptions), "Verspätungen") > 0);
        List<String> rows = rows(disruptions);
        assertTrue(rows.toString(), indexOf(rows, "Derzeit keine Störungen") > indexOf(rows, "Linie 1"));
        assertFalse(rows.toString(), indexOf(rows, "Baustelle") >= 0);
        disruptions.performItemClick(null, indexOf(rows, "Verspätungen"), 0);
        await(TrafficInfoDetailFragment.class);
        activity.onBackPressed();

        await(FavoritesRootFragment.class).editButton.performClick();
        ListView edit = list(await(FavoritesLineBookmarkEditFragment.class), R.id.ft_mpo_favorites_line_bookmark_lv);
        // The edit list holds exactly the two favourite lines.
        waitFor(() -> edit.getAdapter().getCount() == 2);
        edit.performItemClick(null, indexOf(rows(edit), "2"), 0);
        assertEquals(1, FavoritesStore.getLineFavorites().size());
        assertEquals("1", FavoritesStore.getLineFavorites().get(0).getLine().getName());
    }
}
