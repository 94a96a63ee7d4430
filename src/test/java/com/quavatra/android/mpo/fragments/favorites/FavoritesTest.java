package com.quavatra.android.mpo.fragments.favorites;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.monitor.MonitorBookmarkFragment;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTestBase {

    private MainActivity activity;

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ft_mpo_main_layout);
    }

    private FavoritesRootFragment openFavorites() {
        activity.findViewById(R.id.ft_mpo_menu_left_favorites).performClick();
        waitFor(() -> current() instanceof FavoritesRootFragment);
        return (FavoritesRootFragment) current();
    }

    @Test
    public void explore() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.8131); here.setLongitude(13.0458); here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoritesRootFragment root = openFavorites();
        System.out.println("EDIT vis " + root.editButton.getVisibility());
        root.bookmarkButton.performClick();
        waitFor(() -> current() instanceof FavoritesMonitorSelectStopFragment);
        ExpandableListView list = current().getView().findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1 && list.getExpandableListAdapter().getChildrenCount(1) > 0);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) for (int c = 0; c < a.getChildrenCount(g); c++) System.out.println("CHILD " + g + " " + a.getChild(g, c));
        long t0 = System.currentTimeMillis();
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        waitFor(() -> current() instanceof MonitorBookmarkFragment);
        ListView lines = current().getView().findViewById(R.id.ft_mpo_monitor_overview_lv);
        waitFor(() -> lines.getAdapter().getCount() > 2);
        for (int i = 0; i < lines.getAdapter().getCount(); i++) System.out.println("ROW " + i + " " + lines.getAdapter().getItem(i));
        lines.performItemClick(null, 2, 0);
        lines.performItemClick(null, 3, 0);
        System.out.println("FAVS " + FavoritesStore.getMonitorFavorites() + " " + (System.currentTimeMillis() - t0));
        current().getView().findViewById(R.id.ft_mpo_actionbar_actionleft).performClick();
        waitFor(() -> !(current() instanceof MonitorBookmarkFragment));
        System.out.println("NOW " + current());
        root = openFavorites();
        ListView mon = root.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.ft_mpo_favorites_monitor_lv);
        waitFor(() -> mon.getAdapter().getCount() > 1);
        for (int i = 0; i < mon.getAdapter().getCount(); i++) System.out.println("MON " + i + " " + mon.getAdapter().getItem(i));
        System.out.println("T " + (System.currentTimeMillis() - t0));
        System.out.println("EDIT vis " + root.editButton.getVisibility());
        root.editButton.performClick();
        waitFor(() -> current() instanceof MonitorBookmarkFragment);
        ListView lines2 = current().getView().findViewById(R.id.ft_mpo_monitor_overview_lv);
        for (int i = 0; i < lines2.getAdapter().getCount(); i++) { Object it = lines2.getAdapter().getItem(i); System.out.println("ROW2 " + i + " " + (it instanceof com.quavatra.android.mpo.fragments.monitor.ui.rows.BookmarkRow ? ((com.quavatra.android.mpo.fragments.monitor.ui.rows.BookmarkRow) it).getFavorite() : it)); }
        lines2.performItemClick(null, 2, 0);
        current().getView().findViewById(R.id.ft_mpo_actionbar_actionleft).performClick();
        waitFor(() -> current() instanceof FavoritesRootFragment);
        try { System.out.println("RT " + FavoritesStore.getMonitorFavorites().get(0).getFirstLine().getRealtimeEnabled()); } catch (Throwable t) { System.out.println("RT " + t); }
        java.util.ArrayList<com.quavatra.android.brivel.entities.monitor.MonitorFavorite> all = FavoritesStore.getMonitorFavorites();
        for (com.quavatra.android.brivel.entities.monitor.MonitorFavorite f : all) f.setFavorite(true);
        FavoritesStore.saveMonitorFavorites(all);
        System.out.println("FAVS2 " + FavoritesStore.getMonitorFavorites());
    }
}
