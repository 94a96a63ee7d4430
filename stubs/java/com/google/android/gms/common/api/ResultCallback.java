// Stand-in for Play Services' ResultCallback, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
