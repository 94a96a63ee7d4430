package com.quavatra.android.mpo.fragments.favorites;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.fragments.route.RouteRootFragment;
import com.quavatra.android.mpo.fragments.route.RouteSearchFragment;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class FavRouteExploreTest extends AppTestBase {
    private MainActivity activity;

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ft_mpo_main_layout);
    }

    private void search(int fieldId, String text) {
        waitFor(() -> current() instanceof RouteSearchFragment && current().getView() != null);
        ((EditText) current().getView().findViewById(fieldId)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView list = (ListView) current().getView().findViewById(R.id.ft_mpo_route_search_location_lv);
        waitFor(() -> position(list.getAdapter(), text) >= 0);
        list.performItemClick(null, position(list.getAdapter(), text), 0);
    }

    private static int position(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof Location && name.equals(((Location) o).getName())) return i;
        }
        return -1;
    }

    private void bs(String tag) {
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        StringBuilder sb = new StringBuilder(tag);
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) sb.append(" ").append(fm.getBackStackEntryAt(i).getName());
        System.out.println(sb + " cur=" + current());
    }

    @Test
    public void explore() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ft_mpo_menu_left_route).performClick();
        waitFor(() -> current() instanceof RouteRootFragment);
        activity.findViewById(R.id.ft_mpo_menu_left_favorites).performClick();
        waitFor(() -> current() instanceof FavoritesRootFragment);
        FavoritesRootFragment root = (FavoritesRootFragment) current();
        ((android.support.v4.view.ViewPager) root.getView().findViewById(R.id.wizard_viewpager)).setCurrentItem(1);
        root.bookmarkButton.performClick();
        waitFor(() -> current() instanceof FavoritesRouteAddFragment);
        current().getView().findViewById(R.id.ft_mpo_route_root_from_et).performClick();
        bs("A");
        search(R.id.ft_mpo_route_root_from_et, "Hauptbahnhof");
        bs("B");
        search(R.id.ft_mpo_route_root_to_et, "Rathaus");
        bs("C"); shadowOf(Looper.getMainLooper()).idle(); bs("D");
        waitFor(() -> current() instanceof FavoritesRouteAddFragment && current().getView() != null);
        ListView lv = current().getView().findViewById(R.id.ft_mpo_favorites_route_add_lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("ADD " + i + " " + lv.getAdapter().getItem(i));
        lv.performItemClick(null, 1, 0);
        lv.performItemClick(null, 4, 0);
        System.out.println("RF " + FavoritesStore.getRouteFavorites());
        try { java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled"); f.setAccessible(true); System.out.println("ENABLED " + f.get(null)); } catch (Exception e) { System.out.println("EN " + e); }
        System.out.println("CLICK " + current().getView().findViewById(R.id.ft_mpo_actionbar_actionleft).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("CUR " + current() + " " + activity.getSupportFragmentManager().getBackStackEntryCount());
        waitFor(() -> current() instanceof FavoritesRootFragment);
        root = (FavoritesRootFragment) current();
        Fragment page = root.getChildFragmentManager().getFragments().get(1);
        System.out.println("PAGE " + root.getChildFragmentManager().getFragments());
        ListView rl = page.getView().findViewById(R.id.ft_mpo_favorites_route_lv);
        for (int i = 0; i < rl.getAdapter().getCount(); i++) System.out.println("ROUTE " + i + " " + rl.getAdapter().getItem(i));
        rl.performItemClick(null, 1, 0);
        waitFor(() -> current() instanceof RouteRootFragment);
        System.out.println("RD " + RouteData.getFromLocation() + " -> " + RouteData.getToLocation());
    }
}
