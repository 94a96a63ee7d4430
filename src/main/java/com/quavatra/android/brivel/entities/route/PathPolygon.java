/*
 * Holds a path polygon as a coordinate-type string and a nested Double array, and moves them
 * through a Parcel. The only constructor reads from a Parcel, so every instance is built from a
 * stream. The cached start, end and GeoPoint list are not written to or read from the Parcel.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.IParcelable;

import java.util.Arrays;
import java.util.List;

/**
 * Entity Class represents Polygon of the path
 *
 */
public class PathPolygon implements IParcelable {

    private String coordType;
    /**
     * Sent with writeSerializable, so the whole nested array goes through Java serialization as
     * one object rather than value by value.
     */
    private Double[][] coordList;

    // cached start and end points
    private GeoPoint cachedStart;
    /**
     * Neither cached point nor geoPointCache is assigned anywhere in this class, so toString
     * reports them as they stand after construction.
     */
    private GeoPoint cachedEnd;

    // cached geoPoint list
    private List<GeoPoint> geoPointCache;

    public PathPolygon(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<PathPolygon> CREATOR = new Parcelable.Creator<PathPolygon>() {
        @Override
        public PathPolygon createFromParcel(Parcel in) {
            return new PathPolygon(in);
        }

        @Override
        public PathPolygon[] newArray(int size) {
            return new PathPolygon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coordType);
        dest.writeSerializable(coordList);
    }

    public void readFromParcel(Parcel source) {
        this.coordType = source.readString();
        // The cast must match the Double[][] written in writeToParcel, and this read must follow
        // the coordType string just as the write does.
        this.coordList = (Double[][])source.readSerializable();
    }

    @Override
    public String toString() {
        // Arrays.toString prints only the outer level, so each row shows as an array reference
        // rather than its numbers.
        return "PathPolygon{" +
                "coordType='" + coordType + '\'' +
                ", coordList=" + Arrays.toString(coordList) +
                ", cachedStart=" + cachedStart +
                ", cachedEnd=" + cachedEnd +
                ", geoPointCache=" + geoPointCache +
                '}';
    }
}
