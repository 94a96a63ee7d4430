// Stand-in for Play Services' GooglePlayServicesNotAvailableException, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
