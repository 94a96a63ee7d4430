/*
 * Drives one launch of the app the way the home screen would, prints the resulting start screen's
 * texts and saves it as a PNG. It grants fine location and plants a last-known GPS fix, then
 * starts whichever activity the package's launch intent names. After runSync, it starts
 * MainActivity with the intent the splash activity issued. Once the start list has at least one
 * group and the activity has settled, it walks the window's views to print visible texts and draws
 * the decor view into a bitmap. The location must be in place before the splash starts, and the
 * splash's next intent is read only after runSync.
 */
package com.quavatra.android.salzburgag;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavatra.android.mpo.MainActivity;
import com.quavatra.android.mpo.StartBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "The start"): starts the stand-in server, launches the app from its launcher
 * as a German-language phone at Salzburg main station would (QandoApplication, SplashActivity, the sync, MainActivity on its
 * start screen), prints the screen's texts and saves it as target/screen.png. Not part of the test suite
 * (its name matches none of surefire's patterns); run it with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-rAT-w360dp-h640dp-xhdpi")
public class AppStart extends StartBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in server: " + server.getBaseUrl());
        System.out.println("Application: " + app.getClass().getName());
        // Granted before any activity exists, so location checks made during launch already see
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(47.8131);
        position.setLongitude(13.0458);
        // A current timestamp keeps the planted fix from being older than the launch itself.
        position.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);

        // the launcher's intent, as the home screen sends it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so the test follows whatever the
        // manifest marks as launcher; asSubclass throws ClassCastException if that class is not an
        // Activity.
        Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("Launcher activity: " + splash.getClass().getName());
        runSync();
        // The intent the splash passed to startActivity; if it started nothing this is null and
        // the next line throws NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Sync done; the splash starts " + next.getComponent().getClassName());
        // Starting with the very intent the splash built carries any extras it added on to the
        // main screen.
        final MainActivity main = start(MainActivity.class, next);
        final ExpandableListView list = main.findViewById(R.id.ft_mpo_monitor_start_expandable_lv);
        // The list is filled asynchronously; requiring at least one group keeps the picture from
        // showing an empty list, and waitFor fails after 30 seconds.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        settle(main);

        View screen = main.getWindow().getDecorView();
        System.out.println("Start screen " + shown(main).getClass().getSimpleName() + ", its texts:");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; with the configured 360x640dp screen at
        // xhdpi (factor 2) that is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Creates target when it is missing; the boolean result is not checked because opening the
        // stream below fails anyway if the directory is unusable.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Depth-first walk that prints each non-empty TextView, buttons included, indented by two
     * spaces; a view that is not shown ends the walk for its whole subtree.
     */
    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
