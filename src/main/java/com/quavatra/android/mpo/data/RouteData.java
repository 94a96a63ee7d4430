/*
 * Static holder for the route being planned: the Route object, its start and end locations, their
 * display names and a calculated flag. Callers set the endpoints here, resetRoute copies them into
 * the Route, and refreshLocations then saves the route and both endpoints to history on a
 * background thread.
 */
package com.quavatra.android.mpo.data;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.mpo.locationsearch.AppSettings;

public final class RouteData extends DataContext {
    
    static Route route;
    private static Location fromLocation;
    private static Location toLocation;
    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile boolean routeCalculated;
    
    public static Route getRoute() {
        // Creates an empty Route on first access, so this getter never returns null.
        if (route == null) {
            route = new Route();
        }
        return route;
    }
    
    public static void setFromLocation(Location fromLocation) {
        setFromLocation(fromLocation, false);
    }

    public static void setFromLocation(Location fromLocation, boolean updateFromName) {
        RouteData.fromLocation = fromLocation;
        if (updateFromName && fromLocation != null) {
            // The display name becomes the title or the name as AppSettings chooses; a null
            // location keeps the previous name.
            setFromName(AppSettings.getInstance().useLocationTitles() ? fromLocation.getTitle() : fromLocation.getName());
        }
    }

    public static void setToLocation(Location toLocation) {
        setToLocation(toLocation, false);
    }

    public static void setToLocation(Location toLocation, boolean updateFromName) {
        RouteData.toLocation = toLocation;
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
        RouteData.fromName = fromName;
    }

    public static String getToName() {
        return toName;
    }

    public static void setToName(String toName) {
        RouteData.toName = toName;
    }

    public static void swapLocations() {
        // The one-argument setters leave the names alone, so the names are swapped separately
        // below and each name stays with its location.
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
    
    /**
     * Sets the session id to "0" and copies the current endpoints into the Route, so it belongs
     * after both location setters.
     */
    public static void resetRoute() {
        // reset sessionId
        getRoute().setSessionId("0");
        
        // set locations to route
        getRoute().setLocationFrom(getFromLocation());
        getRoute().setLocationTo(getToLocation());
    }
    
    public static void refreshLocations() {
        // Runs on a new thread and reads the endpoints from the Route, not from the fields here,
        // so it sees what resetRoute last copied.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Location from = getRoute().getLocationFrom();
                Location to = getRoute().getLocationTo();
                
                // The route goes to history only when neither end is dynamic, the current location
                // or a chosen location, and each end has a name or a valid geo point. For example,
                // a start of type currentlocation skips the route history, yet both search
                // locations are still saved below.
                if (!(
                        // compare dynLoc value
                        from.getAttributes() != null && from.getAttributes().containsKey("dynLoc") || 
                        to.getAttributes() != null && to.getAttributes().containsKey("dynLoc") ||
                        // compare name
                        "currentlocation".equals(from.getType()) ||
                        "currentlocation".equals(to.getType()) ||
                        "chosenlocation".equals(from.getType()) ||
                        "chosenlocation".equals(to.getType()) ||
                        "chosenlocation".equals(from.getName()) ||
                        "chosenlocation".equals(to.getName()) ||
                        // coord name or valid coordinate
                        (from.getName() == null && (from.getGeoPoint() == null || !from.getGeoPoint().isValid())) ||
                        (to.getName() == null && (to.getGeoPoint() == null || !to.getGeoPoint().isValid()))
                    )
                ) {
                    FavoritesStore.saveRouteToHistory(from, to);
                }
                // These use the RouteData fields rather than the Route's copies and run whether or
                // not the route was saved.
                FavoritesStore.saveSearchLocation(getFromLocation());
                FavoritesStore.saveSearchLocation(getToLocation());
            }

        }).start();
    }
    
    public static void setRouteCalculated(boolean calculated) {
        routeCalculated = calculated;
    }
    
    public static boolean isRouteCalculated() {
        return routeCalculated;
    }

    public static boolean hasValidLocations() {
        return isValidLocation(getFromLocation()) && isValidLocation(getToLocation());
    }
    
    public static boolean isValidLocation(Location location) {
        // A current-location entry counts as valid even without a geo point; any other type needs
        // one.
        return location != null && (Location.TYPE_CURRENT_LOCATION.equals(location.getType()) || location.getGeoPoint() != null);
    }

    public static void setRoute(Route route) {
        // A null argument keeps the previous route.
        if (route != null) {
            RouteData.route = route;
        }
    }
}
