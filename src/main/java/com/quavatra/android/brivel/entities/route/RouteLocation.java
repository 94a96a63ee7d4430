/*
 * Describes a stop or point on a route as a Location plus distance in minutes and meters, a time,
 * a direction and a platform. In Parcel form it is the Location's data, then the description
 * again, then meters, minutes, time, direction and platform. readFromParcel mirrors writeToParcel
 * step by step, and CREATOR uses the Parcel constructor.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.Location;

import org.joda.time.DateTime;

/**
 * Entity Class represents a Location on a route with distance and time (subclass of location)
 *
 */
public class RouteLocation extends Location {

    /**
     * Written and read meters before minutes, the reverse of declaration order; only the two
     * parcel methods need to agree.
     */
    private int distanceMinutes;
    private int distanceMeters;
    private DateTime time;
    private String direction;
    private String platform;

    public RouteLocation() {
        super();
    }

    public RouteLocation(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<RouteLocation> CREATOR = new Parcelable.Creator<RouteLocation>() {

        @Override
        public RouteLocation createFromParcel(Parcel in) {
            return new RouteLocation(in);
        }

        @Override
        public RouteLocation[] newArray(int size) {
            return new RouteLocation[size];
        }
    };

    @Override
    public String toString() {
        // direction and platform are left out of the text.
        return "RouteLocation{" +
                "distanceMinutes=" + distanceMinutes +
                ", distanceMeters=" + distanceMeters +
                ", time=" + time +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The description is written again after the Location part and restored through
        // setDescription, so it survives the round trip whatever the Location part carries.
        dest.writeString(getDescription());
        dest.writeInt(distanceMeters);
        dest.writeInt(distanceMinutes);
        // Written as a generic object and read back with readDateTime at the same position.
        IParcelable.ParcelHelper.writeObject(dest, time);
        dest.writeString(direction);
        dest.writeString(platform);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Must follow super.readFromParcel, since the description was written right after the
        // Location part.
        this.setDescription(source.readString());
        this.distanceMeters = source.readInt();
        this.distanceMinutes = source.readInt();
        this.time = IParcelable.ParcelHelper.readDateTime(source);
        this.direction = source.readString();
        this.platform = source.readString();
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(DateTime time) {
        this.time = time;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
