/*
 * Static registry that maps each name of a TrafficInfo to that instance; the map is created on the
 * first register call and shared across the process.
 */
package com.quavatra.android.brivel.entities.trafficinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage to hold traffic info by name. Also list existing ids.
 */
public class TrafficInfoProvider {

    private static Map<String, TrafficInfo> trafficInfoByName;

    public static List<Long> ids = new ArrayList<Long>();

    /**
     * Returns null both before any registration and for unknown names.
     */
    public static TrafficInfo findByName(String name) {
        return trafficInfoByName != null ? trafficInfoByName.get(name) : null;
    }

    /*
     * Register given traffic info to the provider.
     */
    public static void register(TrafficInfo trafficInfo) {
        if (trafficInfoByName == null) {
            trafficInfoByName = new HashMap<String, TrafficInfo>();
        }
        for (String name: trafficInfo.getNames()) {
            trafficInfoByName.put(name, trafficInfo);
        }
    }

    public static boolean hasEntries() {
        return trafficInfoByName != null && !trafficInfoByName.isEmpty();
    }
}
