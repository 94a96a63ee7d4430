/*
 * Keeps one process-wide Location in a static field, null until the setter first stores one.
 */
package com.quavatra.android.mpo.data;

import com.quavatra.android.brivel.entities.common.Location;

public class CurrentLocation {
    
    private static Location location;

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        CurrentLocation.location = location;
    }
}
