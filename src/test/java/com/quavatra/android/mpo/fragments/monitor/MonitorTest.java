package com.quavatra.android.mpo.fragments.monitor;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitorTest extends AppTestBase {

    /** The texts of a view and its children. */
    static String texts(View v) {
        if (v instanceof TextView) {
            return (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + "=" + ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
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
            out.add(texts(a.getChildView(group, i, i == a.getChildrenCount(group) - 1, null, new FrameLayout(list.getContext()))));
        }
        return out;
    }

    /** The texts of the rows a list shows, each drawn by its adapter. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    static int rowWith(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static MainActivity openMonitor() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv) != null);
        return activity;
    }

    /** A fix as the device's GPS reports it to the registered listeners. */
    static void moveDeviceTo(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static MonitorFavorite favorite(long stop, String stopName, double lon, double lat, String line, String dir, String towards) {
        Stop s = new Stop();
        s.setName(stopName);
        s.setTitle(stopName);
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

    @Test
    public void nearbyStopsAndFavouriteDeparturesFromTheDevicePosition() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FavoritesStore.saveMonitorFavorites(Collections.singletonList(favorite(1001, "Hauptbahnhof", 13.0458, 47.8131, "1", "H", "Nonntal")));
        // as the options (MapFilterFragment) store them with the stops and the favourite lines switched on
        FavoritesStore.setPoiCategorySelected(FavoritesStore.defaultStopId, true);
        FavoritesStore.setPoiCategorySelected(666L, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ft_mpo_menu_left_monitor).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv) != null);
        final ExpandableListView list = activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        moveDeviceTo(47.8131, 13.0458);
        waitFor(() -> group(list, 1).size() > 0 && group(list, 0).size() > 1 && group(list, 0).get(1).contains("from_tv=Nonntal"));
        // the favourite line under its stop's header, with live times; the stop nearby below
        assertTrue(group(list, 0).get(0), group(list, 0).get(0).contains("header_title_tv=Hauptbahnhof|"));
        assertTrue(group(list, 0).get(1), group(list, 0).get(1).matches(".*firstrow_timeview=\\d+\\|.*"));
        assertTrue(group(list, 1).get(0), group(list, 1).get(0).contains("location_title=Hauptbahnhof|"));
    }

    @Test
    public void findAStopByNameOpensItsDeparturesAndKeepsItInTheHistory() {
        MainActivity activity = openMonitor();
        activity.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_search_location_lv) != null);
        ListView results = activity.findViewById(R.id.ft_mpo_monitor_search_location_lv);
        ((EditText) activity.findViewById(R.id.ft_mpo_monitor_root_stop_et)).setText("Mirabell");
        waitFor(() -> rowWith(results, "Mirabellplatz") >= 0);
        int pick = rowWith(results, "Mirabellplatz");
        results.performItemClick(results.getAdapter().getView(pick, null, results), pick, pick);
        // the pick goes back to the monitor, which opens the stop's departures
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_overview_lv) != null);
        Toolbar bar = activity.findViewById(R.id.ft_mpo_actionbar);
        assertEquals("Mirabellplatz", bar.getTitle().toString());

        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_start_expandable_lv) != null);
        activity.findViewById(R.id.ft_mpo_monitor_root_stop_et).performClick();
        waitFor(() -> activity.findViewById(R.id.ft_mpo_monitor_search_location_lv) != null);
        ListView history = activity.findViewById(R.id.ft_mpo_monitor_search_location_lv);
        waitFor(() -> rowWith(history, "Mirabellplatz") >= 0);
    }
}
