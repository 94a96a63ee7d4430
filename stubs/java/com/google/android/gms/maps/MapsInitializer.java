// Stand-in for Play Services Maps' MapsInitializer, because the maps renderer of Play Services does not run on this
// (Robolectric) device: the stand-in map draws nothing, so there is nothing to load and services are always present.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
