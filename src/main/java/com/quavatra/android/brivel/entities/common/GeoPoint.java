/*
 * Immutable-by-convention coordinate pair with the name of its coordinate system, which moves
 * between Android components as a Parcel and converts to and from android.location.Location.
 * isValid filters out unset or out-of-range points, and distanceTo measures through the platform's
 * distance formula. writeToParcel and readFromParcel must keep the same field order, since the
 * CREATOR rebuilds points through the Parcel constructor.
 */
package com.quavatra.android.brivel.entities.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coordinate (longitude, latitude) with the name of its coordinate system, WGS84 by default.
 */
public class GeoPoint implements IParcelable {

    /**
     * Every new point starts with this name; readFromParcel overwrites it with whatever was
     * written, null included.
     */
    private String name = "WGS84";
    private double longitude;
    private double latitude;

    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Takes the platform Location, not the app's own Location class in this package; only
     * longitude and latitude are copied, so name stays the default.
     */
    public GeoPoint(android.location.Location location) {
        this(location.getLongitude(), location.getLatitude());
    }

    public GeoPoint(Parcel in) {
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * A point at 0/0 or outside the WGS84 ranges counts as not set.
     */
    public boolean isValid() {
        // A point at exactly 0/0 fails, as do values past the ranges: (10, 95) fails on latitude
        // 95 > 90, and (181, 0) fails on longitude 181 > 180; (16.37, 48.21) passes.
        return !(longitude == 0 && latitude == 0) && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /**
     * Distance in whole meters.
     */
    public int distanceTo(GeoPoint other) {
        // distanceBetween writes the distance in meters into results[0] as a float; Math.round
        // turns it into an int, so 12.5 m becomes 13 and 12.4 m becomes 12.
        float[] results = new float[1];
        android.location.Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results);
        return Math.round(results[0]);
    }

    public android.location.Location toAndroidLocation() {
        // The coordinate system name becomes the provider string of the platform Location.
        android.location.Location location = new android.location.Location(name);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is name, longitude, latitude; readFromParcel reads in the same order, so both must
        // change together.
        dest.writeString(name);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    @Override
    public void readFromParcel(Parcel in) {
        name = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeoPoint)) return false;
        GeoPoint other = (GeoPoint) o;
        // Coordinates are compared exactly as doubles, so points that differ in the last bit are
        // not equal.
        return longitude == other.longitude && latitude == other.latitude
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // The name is left out of the hash; equal points still share a hash because they share
        // both coordinates.
        long bits = Double.doubleToLongBits(longitude) * 31 + Double.doubleToLongBits(latitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "GeoPoint{" + name + " " + longitude + ":" + latitude + '}';
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {

        @Override
        public GeoPoint createFromParcel(Parcel in) {
            return new GeoPoint(in);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
