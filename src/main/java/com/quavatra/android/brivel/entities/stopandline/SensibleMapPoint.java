/*
 * An immutable point with an id, x and y coordinates and a RouteLocation, able to report its
 * distance to another point through GeoMath.distance.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.graphics.PointF;

import com.quavatra.android.brivel.entities.route.RouteLocation;
import com.quavatra.android.brivel.entities.util.GeoMath;

public class SensibleMapPoint {

    private final long id;

    private final float x;

    private final float y;

    private final RouteLocation location;

    public SensibleMapPoint(long id, float x, float y, RouteLocation location) {

        this.id = id;
        this.x = x;
        this.y = y;

        this.location = location;
    }

    public long getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public RouteLocation getLocation() {
        return location;
    }

    /**
     * Takes only x and y from the PointF and hands them to the float overload.
     */
    public double distanceTo(PointF pos3D) {
        return distanceTo(pos3D.x, pos3D.y);
    }

    /**
     * The result comes straight from GeoMath.distance applied to this point's x and y and the
     * given pair, so it uses whatever measure GeoMath defines.
     */
    public double distanceTo(float x3D, float y3D) {
        return GeoMath.distance(this.x, this.y, x3D, y3D);
    }

    @Override
    public String toString() {
        return "SensibleMapPoint{" +
                "id=" + id +
                ", x=" + x +
                ", y=" + y +
                ", location=" + location +
                '}';
    }

}
