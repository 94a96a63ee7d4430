package com.quavatra.android.brivel.entities.util;

/**
 * Performs mathematical calculations on geo data.
 */
public final class GeoMath {

    /**
     * Computes the 2-dimensional distance between two points specified as (x, y).
     */
    public static double distance(final float p1X, final float p1Y, final float p2X, final float p2Y) {
        // This is a plain Euclidean distance on planar coordinates. For example, (0,0) to (3,4)
        // gives 5.
        return Math.sqrt((p1X - p2X) * (p1X - p2X) + (p1Y - p2Y) * (p1Y - p2Y));
    }
}
