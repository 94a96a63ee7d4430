/*
 * Fails fast when the Play Services location classes are missing: checkAvailable probes for the
 * Geofence class and throws DependencyNotFoundError naming the library that is needed.
 */
package com.quavatra.android.geofencing;

import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;

public class PlayServicesCheck {

    public static void checkAvailable() {

        boolean serviceAvailable = ClassChecker.isClassAvailable("com.google.android.gms.location.Geofence");
        if (!serviceAvailable) {
            throw new DependencyNotFoundError("PlayServices-Location", "com.google.android.gms:play-services-location:8.4.0");
        }
    }
}
