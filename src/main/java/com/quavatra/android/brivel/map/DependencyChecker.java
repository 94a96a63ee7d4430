/*
 * Checks by class name that each library the map module needs is present, and throws
 * DependencyNotFoundError at the first one that is missing. The checks run in a fixed order. Each
 * of the two in-house libraries is initialised or asked to check its own dependencies as soon as
 * it is found. So a missing map library is reported only after those calls have already run.
 */
package com.quavatra.android.brivel.map;

import com.quavatra.android.brivel.BrivelLibrary;
import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;
import com.quavatra.android.brivel.net.BrivelNet;

public class DependencyChecker {
    public static void verifyDependencies() {

        if(!ClassChecker.isClassAvailable("com.quavatra.android.brivel.BrivelLibrary")) {
            throw new DependencyNotFoundError("Brivel Library", "5.0.19");
        } else {
            BrivelLibrary.initialize();
        }

        if(!ClassChecker.isClassAvailable("com.quavatra.android.brivel.net.BrivelNet")) {
            throw new DependencyNotFoundError("Brivel Net", "5.0.19");
        } else {
            BrivelNet.checkDependencies();
        }

        if(!ClassChecker.isClassAvailable("com.androidmapsextensions.SupportMapFragment")) {
            throw new DependencyNotFoundError("Android Maps Extensions", "com.androidmapsextensions:android-maps-extensions:2.3.0");
        }

        if(!ClassChecker.isClassAvailable("com.google.android.gms.maps.model.Tile")) {
            throw new DependencyNotFoundError("Play Services Maps", "com.google.android.gms:play-services-maps:8.4.0");
        }
    }
}
