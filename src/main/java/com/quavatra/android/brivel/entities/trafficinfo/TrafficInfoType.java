/*
 * Static cache of TrafficInfoCategory objects keyed by id; the map is created on the first
 * putCategory, and lookups before that return null or false.
 */
package com.quavatra.android.brivel.entities.trafficinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of traffic info types
 */
public class TrafficInfoType {
    private static Map<Long, TrafficInfoCategory> categories;

    public static TrafficInfoCategory getCategory(Long id) {
        return categories != null ? categories.get(id) : null;
    }

    public static void putCategory(TrafficInfoCategory category) {
        if (categories == null) {
            categories = new HashMap<Long, TrafficInfoCategory>();
        }
        // A category whose id is already stored replaces the earlier one.
        categories.put(category.getId(), category);
    }

    public static boolean containsCategory(Long id) {
        return categories != null && categories.containsKey(id);
    }
}
