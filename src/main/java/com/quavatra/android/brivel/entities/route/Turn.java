/*
 * Describes one navigation step with a title, a distance, a manoeuvre, a street type and a point.
 * It is parceled in its own order, manoeuvre first, which readFromParcel must follow exactly;
 * CREATOR lets Segment rebuild its turn list. The four-argument constructor leaves the point null,
 * so the point is added afterwards with setGeoPoint.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.brivel.enums.EnumTurnManeuvre;
import com.quavatra.brivel.enums.EnumTurnStreetType;

import java.text.DecimalFormat;

public class Turn implements IParcelable {

    /**
     * Formats with at most one decimal, for example 1.26 as 1.3.
     */
    protected static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
    // Attributes
    private String title;
    /**
     * Primitive, so zero when never set, and written directly with writeLong.
     */
    private long distance = 0l;
    private GeoPoint geoPoint;
    private EnumTurnManeuvre manoeuvre;
    private EnumTurnStreetType streetType;

    public Turn() {
    }

    public Turn(Parcel in) {
        readFromParcel(in);
    }

    public Turn(String title, long distance, EnumTurnManeuvre manoeuvre, EnumTurnStreetType streetType) {
        this.title = title;
        this.distance = distance;
        this.streetType = streetType;
        this.manoeuvre = manoeuvre;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is manoeuvre, title, street type, distance, point, which differs from the
        // field order. readFromParcel follows it, and reordering only one side would misread every
        // later value.
        ParcelHelper.writeEnum(dest, this.manoeuvre);
        dest.writeString(this.title);
        ParcelHelper.writeEnum(dest, this.streetType);
        dest.writeLong(this.distance);
        ParcelHelper.writeParcelable(dest, this.geoPoint, flags);
    }

    public void readFromParcel(Parcel in) {
        // The casts must match the enum types written at the same positions in writeToParcel.
        this.manoeuvre = (EnumTurnManeuvre) ParcelHelper.readEnum(in);
        this.title = in.readString();
        this.streetType = (EnumTurnStreetType) ParcelHelper.readEnum(in);
        this.distance = in.readLong();
        this.geoPoint = (GeoPoint) ParcelHelper.readParcelable(in, GeoPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<Turn> CREATOR = new Parcelable.Creator<Turn>() {

        @Override
        public Turn createFromParcel(Parcel in) {
            return new Turn(in);
        }

        @Override
        public Turn[] newArray(int size) {
            return new Turn[size];
        }
    };

    @Override
    public String toString() {
        return "Turn{" +
                "title='" + title + '\'' +
                ", distance=" + distance +
                ", manoevre=" + manoeuvre +
                ", geoPoint=" + geoPoint +
                ", streetType=" + streetType +
                '}';
    }


    public EnumTurnManeuvre getManoeuvre() {
        return manoeuvre;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
