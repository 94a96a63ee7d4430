/*
 * Static helpers for runtime checks and one recovery action: whether a location provider is on,
 * whether given permissions are granted through the support library's ContextCompat, and opening
 * the store page for Google Play services. The three permission shortcuts funnel into
 * hasPermission, which first confirms the support library class is loadable and throws
 * DependencyNotFoundError if not. The store launcher tries intents in order and logs each failure
 * before the next.
 */
package com.quavatra.android.brivel.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.base.util.ClassChecker;

public class PermissionUtils {
    private PermissionUtils() {
        // EMPTY
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, and false when the
     * system gives no LocationManager.
     */
    public static boolean isLocationEnabled(Context context) {
        boolean hasLocation = false;

        LocationManager lm = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        if (lm != null) {
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            hasLocation = gps_enabled || network_enabled;
        }

        return hasLocation;
    }

    public static boolean hasContactsPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checked on every call, before ContextCompat is touched.
        if (!ClassChecker.isClassAvailable("android.support.v4.content.ContextCompat")) {
            throw new DependencyNotFoundError("Support-V4", "com.android.support:support-v4:24.2.0");
        }

        // Any result other than PERMISSION_GRANTED, i.e. denied, returns false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static final String TAG = PermissionUtils.class.getSimpleName();
    private static final String preferencesName = TAG + "Preferences";
    private static final String localeName = TAG + "Locale";

    // Whether Gson is present on the classpath
    private static final boolean gsonAvailable = ClassChecker.isClassAvailable("com.google.gson.Gson");

    @TargetApi(21)
    public static void openPlayServicesStore(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
        }

        Intent webIntent;
        // Pinned to the Play Store package so the store app, not a browser, handles the https link
        // at first.
        webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        webIntent.setPackage("com.android.vending");

        Intent marketIntent;
        marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        marketIntent.setPackage("com.android.vending");

        // Tries the https link in the store app, then the market link, then the https link in any
        // app; if the last also finds no activity, ActivityNotFoundException reaches the caller.
        try {
            context.startActivity(webIntent);

        } catch (ActivityNotFoundException e) {
            try {
                LogFacade.warn(e, "Error starting PlayStore for PlayServices via webIntent, trying marketIntent");
                context.startActivity(marketIntent);

            } catch (ActivityNotFoundException e2) {
                LogFacade.warn(e2, "Error starting PlayStore for PlayServices via marketIntent, trying website");

                // Clearing the package on the same intent lets any app that handles https links,
                // such as a browser, open it.
                webIntent.setPackage(null);
                context.startActivity(webIntent);
            }
        }
    }
}
