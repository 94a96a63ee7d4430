/*
 * Reads device display facts from a Context: whether a multitouch screen is present, the default
 * display's size in pixels, and its density scale.
 */
package com.quavatra.android.brivel.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {

    public static boolean hasMultitouch(Context context) {
        // A null Context yields false rather than throwing.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize exists only from API level 13; earlier versions read the width and
        // height directly from the Display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(point);
        } else {
            Display display = windowManager.getDefaultDisplay();
            point = new Point(display.getWidth(), display.getHeight());
        }
        return point;
    }

    public static float getScreenDensity(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // density is the dp-to-pixel scale against a 160 dpi baseline, e.g. 2.0 on a 320 dpi
        // screen.
        return metrics.density;
    }
}
