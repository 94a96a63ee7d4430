/*
 * Supplies Joda-Time zones built from the platform TimeZone data. register names this class in the
 * system property Joda-Time reads when choosing its zone provider, so it must run before Joda-Time
 * first loads zones.
 */
package com.quavatra.android.brivel.util;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

public class JodaTimeZoneProvider implements Provider {
    public static final Set<String> AVAILABLE_IDS = new HashSet<>();

    static {
        AVAILABLE_IDS.addAll(Arrays.asList(TimeZone.getAvailableIDs()));
    }

    @Override
    public DateTimeZone getZone(String id) {
        if (id == null) {
            return DateTimeZone.UTC;
        }

        // An unknown ID yields GMT from TimeZone, so it maps to offset zero.
        TimeZone timeZone = TimeZone.getTimeZone(id);
        if (timeZone == null) {
            return DateTimeZone.UTC;
        }

        int offset = timeZone.getRawOffset();

        // DST is judged at the moment of the call, so the zone is a fixed offset, e.g. +1h raw
        // plus 1h DST gives +2h in summer only.
        if (timeZone.inDaylightTime(new Date())) {
            offset += timeZone.getDSTSavings();
        }

        return DateTimeZone.forOffsetMillis(offset);
    }

    @Override
    public Set<String> getAvailableIDs() {
        return AVAILABLE_IDS;
    }

    public static void register() {
        System.setProperty("org.joda.time.DateTimeZone.Provider", JodaTimeZoneProvider.class.getCanonicalName());
    }
}
