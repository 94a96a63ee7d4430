/*
 * Static holder for a start and end location with their display names, kept apart from RouteData's
 * fields. Setting a location with updateFromName true also replaces its display name, and swap
 * exchanges both the locations and the names.
 */
package com.quavatra.android.mpo.data;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.mpo.locationsearch.AppSettings;

public final class SelectedLocations {
    
    private static Location fromLocation;
    private static Location toLocation;
    
    public static void setFromLocation(Location fromLocation) {
        setFromLocation(fromLocation, false);
    }
    public static void setFromLocation(Location fromLocation, boolean updateFromName) {
        SelectedLocations.fromLocation = fromLocation;
        if (updateFromName && fromLocation != null) {
            // Picks the title or the name as AppSettings decides; with a null location the old
            // name stays.
            setFromName(AppSettings.getInstance().useLocationTitles() ? fromLocation.getTitle() : fromLocation.getName());
        }
    }
    
    public static void setToLocation(Location toLocation) {
        setToLocation(toLocation, false);
    }
    public static void setToLocation(Location toLocation, boolean updateFromName) {
        SelectedLocations.toLocation = toLocation;
        if (updateFromName && toLocation != null) {
            setToName(AppSettings.getInstance().useLocationTitles() ? toLocation.getTitle() : toLocation.getName());
        }
    }
    
    static String fromName = "";
    static String toName = "";

    public static String getFromName() {
        return fromName;
    }
    
    public static void setFromName(String fromName) {
        SelectedLocations.fromName = fromName;
    }

    public static String getToName() {
        return toName;
    }
    
    public static void setToName(String toName) {
        SelectedLocations.toName = toName;
    }

    /**
     * The locations are swapped through the one-argument setters, which keep the names, so the
     * names need their own swap.
     */
    public static void swap() {
        Location tempLoc = getFromLocation();
        setFromLocation(getToLocation());
        setToLocation(tempLoc);
        String tempName = getFromName();
        setFromName(getToName());
        setToName(tempName);
    }

    public static Location getFromLocation() {
        return fromLocation;
    }
    
    public static Location getToLocation() {
        return toLocation;
    }
}
