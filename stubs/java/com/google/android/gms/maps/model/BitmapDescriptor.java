// Stand-in for Play Services Maps' BitmapDescriptor, because the maps renderer of Play Services does not run on this
// (Robolectric) device: it only remembers the image a marker was given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
