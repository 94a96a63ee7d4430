/*
 * Keeps one process-wide otto Bus, built with ThreadEnforcer.ANY so events may be posted from any
 * thread, and returns it through getBus.
 */
package com.quavatra.android.geofencing;

import com.quavatra.android.brivel.base.util.ClassChecker;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

final class BusHolder {

    private static final boolean HAS_OTTO = ClassChecker.isClassAvailable("com.squareup.otto.Bus");
    private static Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Bus getBus() {
        return bus;
    }
}
