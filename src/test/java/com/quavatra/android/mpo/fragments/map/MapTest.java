package com.quavatra.android.mpo.fragments.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.quavatra.android.brivel.map.poi.AsyncLocationMapFragment;
import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.fragments.plans.PlansTest;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestBase {
    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    @After
    public void stopActivities() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** The map fragment of the map screen shown in the activity, once its map is there. */
    static AsyncLocationMapFragment mapOf(FragmentActivity activity, String screen) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(screen);
            return f != null && ((MapBaseFragment) f).mapFragment != null && ((MapBaseFragment) f).mapFragment.getExtendedMap() != null;
        });
        return ((MapBaseFragment) activity.getSupportFragmentManager().findFragmentByTag(screen)).mapFragment;
    }

    static List<String> markerTitles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) out.add(m.getPosition() + " " + m.getTitle());
        return out;
    }

    @Test
    public void poiMapShowsMarkersOfTheVisibleAreaAndChosenCategories() {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.quavatra.android.brivel.base.log.LogFacade.enable();
        MainActivity activity = start(MainActivity.class, null);
        activity.findViewById(R.id.ft_mpo_menu_left_map).performClick();
        PlansTest.runSync();
        AsyncLocationMapFragment mapFragment = mapOf(activity, "MapFragment");
        GoogleMap map = mapFragment.getExtendedMap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("CAM " + map.getCameraPosition() + " ready " + mapFragment.isMapReady());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.8060, 13.0425), 15));
        PlansTest.waitWithClock(() -> map.getMarkers().size() > 0);
        System.out.println("MARKERS " + markerTitles(map));
    }
}
