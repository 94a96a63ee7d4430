// Stand-in for Play Services' Api, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
