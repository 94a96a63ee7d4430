/*
 * Forwards the given configuration to MapConfig.setInstance; holds no state and cannot be
 * instantiated.
 */
package com.quavatra.android.brivel.map;

/**
 * Installs the app's map configuration; the entry point for apps whose own configuration class is
 * also called MapConfig.
 */
public final class MapSetup {

    private MapSetup() {
    }

    public static void setInstance(MapConfig config) {
        MapConfig.setInstance(config);
    }
}
