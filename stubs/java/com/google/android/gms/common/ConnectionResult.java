// Stand-in for Play Services' ConnectionResult, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // Only SUCCESS is named here, unlike Play Services.
        return "ConnectionResult{statusCode=" + (statusCode == SUCCESS ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + statusCode + ")") + "}";
    }
}
