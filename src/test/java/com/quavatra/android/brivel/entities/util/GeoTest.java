/*
 * Checks the polyline decoder against a known encoding and the planar distance function on right
 * triangles.
 */
package com.quavatra.android.brivel.entities.util;

import com.quavatra.android.brivel.entities.common.GeoPoint;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class GeoTest {
    @Test
    public void decodesPolyline() {
        // The encoded polyline format's published example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453).
        List<GeoPoint> points = PolylineDecoder.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        // Three encoded pairs decode to three points; the tolerance of 1e-6 is finer than the
        // format's five decimal places.
        assertEquals(3, points.size());
        assertEquals(38.5, points.get(0).getLatitude(), 1e-6);
        assertEquals(-120.2, points.get(0).getLongitude(), 1e-6);
        assertEquals(43.252, points.get(2).getLatitude(), 1e-6);
        assertEquals(-126.453, points.get(2).getLongitude(), 1e-6);
    }

    @Test
    public void measuresPlanarDistance() {
        // Arguments are two points as (x, y) pairs: dx 3 and dy 4 give 5.
        assertEquals(5.0, GeoMath.distance(0f, 0f, 3f, 4f), 1e-9);
        // Here dx is 3 and dy is -4, so the result is again 5: the sign of a difference does not
        // matter.
        assertEquals(5.0, GeoMath.distance(-1f, -1f, 2f, -5f), 1e-9);
    }
}
