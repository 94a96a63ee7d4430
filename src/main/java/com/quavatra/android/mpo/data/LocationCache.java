/*
 * Static, process-wide store for location search state and recent monitor results. Plain fields
 * hold the current search text, chosen location, result lists and device location behind simple
 * getters and setters. Monitor lists and their update times sit in two separate maps keyed by the
 * MonitorUrlBuilder's hashCode, each created on its first write.
 */
package com.quavatra.android.mpo.data;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.net.request2.MonitorUrlBuilder;
import com.quavatra.android.mpo.locationsearch.LruMap;

import java.util.List;

import org.joda.time.DateTime;

public final class LocationCache {
    
    // cache for current search text
    static String searchText = "";
    
    static Location location;
    static List<Location> locations;
    static android.location.Location deviceLocation;
    static List<PoiLocation> poiLocations;
    
    static float bestAccuracy = Float.MAX_VALUE;
    
    // monitor caches keyed by the request builder's hash code
    static LruMap<Integer, List<Monitor>> monitorCache;
    /**
     * Holds the update time for each cached monitor list under the same key that monitorCache
     * uses.
     */
    static LruMap<Integer, DateTime> timeCache;
    /**
     * Read only when a map is first created, so changing it later does not resize a map that
     * already exists.
     */
    static int cacheSize = 10;

    /**
     * @return the searchText
     */
    public static String getSearchText() {
        return searchText;
    }

    /**
     * @param searchText the searchText to set
     */
    public static void setSearchText(String searchText) {
        LocationCache.searchText = searchText;
    }

    public static Location getLocation() {
        return location;
    }
    public static void setLocation(Location location) {
        LocationCache.location = location;
    }
    public static void setLocations(List<Location> locations) {
        LocationCache.locations = locations;
    }
    public static List<Location> getLocations() {
        return locations;
    }
    public static List<PoiLocation> getPoiLocations() {
        return poiLocations;
    }
    public static void setPoiLocations(List<PoiLocation> poiLocations) {
        LocationCache.poiLocations = poiLocations;
    }
    public static void setDeviceLocation(android.location.Location deviceLocation) {
        LocationCache.deviceLocation = deviceLocation;
    }
    public static android.location.Location getDeviceLocation() {
        return deviceLocation;
    }
    
    public static void cacheTime(MonitorUrlBuilder builder, DateTime time) {
        if (timeCache == null) {
            timeCache = new LruMap<>();
            timeCache.setMaxSize(cacheSize);
        }
        // A null time leaves any earlier time for this builder in place instead of removing it.
        if (time != null) {
            timeCache.put(builder.hashCode(), time);
        }
    }

    public static void cacheMonitors(MonitorUrlBuilder builder, List<Monitor> monitors, DateTime updateTime) {
        if (monitorCache == null) {
            monitorCache = new LruMap<>();
            monitorCache.setMaxSize(cacheSize);
        }
        if (builder != null && monitors != null) {
            // Keyed by hashCode, so two builders with the same hash share one entry and the later
            // write replaces the earlier.
            monitorCache.put(builder.hashCode(), monitors);
        }
        // The time is stored even when the monitor list was not, as long as it is not null.
        cacheTime(builder, updateTime);
    }
    
    public static List<Monitor> getCachedMonitors(MonitorUrlBuilder builder) {
        // Returns null while nothing has been cached yet.
        return monitorCache == null ? null : monitorCache.get(builder.hashCode());
    }
    
    public static DateTime getCacheTime(MonitorUrlBuilder builder) {
        return timeCache == null ? null : timeCache.get(builder.hashCode());
    }
}
