/*
 * Lazily builds one shared instance through a private nested subclass, which alone can call the
 * private constructor, and reports a fixed version string.
 */
package com.quavatra.android.brivel.entities.route;

public abstract class RouteVersion {

    private static RouteVersion instance;

    private RouteVersion() {
    }

    public static RouteVersion getInstance() {
        if (instance == null) {
            instance = new DefaultRouteVersion();
        }
        return instance;
    }

    public String getVersion() {
        return "1.1";
    }

    private static class DefaultRouteVersion extends RouteVersion {
    }
}
