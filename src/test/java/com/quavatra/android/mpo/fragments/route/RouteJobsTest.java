package com.quavatra.android.mpo.fragments.route;

import android.support.v4.app.Fragment;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.salzburgag.AppTestBase;
import com.quavatra.android.salzburgag.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class RouteJobsTest extends AppTestBase {

    private MainActivity activity;

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ft_mpo_main_layout);
    }

    @Test
    public void explore() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ft_mpo_menu_left_route).performClick();
        waitFor(() -> current() instanceof RouteRootFragment);
    }
}
