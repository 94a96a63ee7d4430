// Stand-in for Play Services' Result, because Play Services does not run on this (Robolectric) device.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
