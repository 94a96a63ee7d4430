/*
 * Runs the library's one-time start-up step, which registers the Joda time zone provider.
 */
package com.quavatra.android.brivel.util;

/**
 * Library start-up, run first thing in Application.onCreate: installs the Joda time zone provider
 * before Joda loads any zone.
 */
public final class Startup {

    private Startup() {
    }

    public static void initialize() {
        JodaTimeZoneProvider.register();
    }
}
