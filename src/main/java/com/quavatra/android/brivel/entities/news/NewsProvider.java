/*
 * Static lookup of News by name, shared by every caller in the process. addNews files each entry
 * under its primary name and all its extra names, and findByName looks them up. The map is created
 * lazily, so lookups before any add simply return null.
 */
package com.quavatra.android.brivel.entities.news;

import java.util.HashMap;
import java.util.Map;

/**
 * Storage to hold news by name, filled while monitor and route answers are converted.
 */
public class NewsProvider {

    /**
     * Null until the first non-null News is added; every access checks this.
     */
    private static Map<String, News> newsByName;

    public static News findByName(String name) {
        // Returns null both when nothing was added yet and when the name is unknown.
        return newsByName != null ? newsByName.get(name) : null;
    }

    /*
     * Register the given news under its name and its other names; a later news with the same
     * name replaces the earlier one.
     */
    public static void addNews(News news) {
        if (news == null) {
            return;
        }
        if (newsByName == null) {
            newsByName = new HashMap<String, News>();
        }
        if (news.getName() != null) {
            // With names "A" and "B", news X files under both; a later news Y named "B" then takes
            // over "B", while "A" still gives X.
            newsByName.put(news.getName(), news);
        }
        if (news.getNames() != null) {
            for (String name : news.getNames()) {
                // A null element in names becomes a null key, which HashMap accepts.
                newsByName.put(name, news);
            }
        }
    }

    public static boolean hasEntries() {
        // False before the first add and also after adds of news with neither a name nor names.
        return newsByName != null && !newsByName.isEmpty();
    }
}
