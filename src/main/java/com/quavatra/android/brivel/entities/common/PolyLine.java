/*
 * Ordered list of GeoPoints for a line on the map, built from GeoJSON-style coordinate arrays,
 * from an encoded polyline through PolylineDecoder, or from a Parcel. Start and end points are
 * read from the ends of the list. It goes into a Parcel as a typed list of GeoPoints, which
 * readFromParcel rebuilds with GeoPoint.CREATOR.
 */
package com.quavatra.android.brivel.entities.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.util.PolylineDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a line on the map, from GeoJSON coordinates ([longitude, latitude]) or from an
 * encoded polyline.
 */
public class PolyLine implements IParcelable {

    /**
     * Created here so the Double[][] constructor can add to it; the other constructors replace it.
     */
    private List<GeoPoint> points = new ArrayList<>();

    public PolyLine(List<GeoPoint> points) {
        // Keeps the caller's list by reference, so later changes to that list show up in the line.
        this.points = points;
    }

    public PolyLine(Double[][] coordinates) {
        for (Double[] coordinate : coordinates) {
            // Index 0 is longitude and index 1 latitude, GeoJSON order; extra entries are ignored,
            // and an entry with fewer than two values throws ArrayIndexOutOfBoundsException.
            points.add(new GeoPoint(coordinate[0], coordinate[1]));
        }
    }

    public PolyLine(String encodedPolyLine) {
        this(PolylineDecoder.decodePolyline(encodedPolyLine));
    }

    public PolyLine(Parcel in) {
        readFromParcel(in);
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public GeoPoint getStartPoint() {
        // Returns null for an empty list instead of throwing.
        return points.isEmpty() ? null : points.get(0);
    }

    public GeoPoint getEndPoint() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each GeoPoint through its own writeToParcel; createTypedArrayList
        // in readFromParcel is its counterpart.
        dest.writeTypedList(points);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Replaces the list with a fresh ArrayList built by GeoPoint.CREATOR.
        points = in.createTypedArrayList(GeoPoint.CREATOR);
    }

    @Override
    public String toString() {
        return "PolyLine{" + points + '}';
    }

    public static final Parcelable.Creator<PolyLine> CREATOR = new Parcelable.Creator<PolyLine>() {

        @Override
        public PolyLine createFromParcel(Parcel in) {
            return new PolyLine(in);
        }

        @Override
        public PolyLine[] newArray(int size) {
            return new PolyLine[size];
        }
    };
}
