/*
 * Describes one leg of a route as a Line with a walk flag, a direction text, a barrier-free flag
 * and a platform. In Parcel form it is the Line's data followed by isWalk, towards and
 * barrierFree; platform is not written, so it is null after a round trip. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.stopandline.Line;

/**
 * Entity Class represents a Line of a route, which may also be a walking part
 *
 */
public class RouteLine extends Line {

    /**
     * A Boolean object, so null stays distinct from false.
     */
    private Boolean isWalk;
    private String towards;
    private Boolean barrierFree;
    /**
     * Read through getPlatform, but no code in this class assigns it.
     */
    private String platform;

    public RouteLine() {
        super();
    }

    /**
     * The implicit Line constructor runs first, then readFromParcel fills both the Line part and
     * this class's fields.
     */
    public RouteLine(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<RouteLine> CREATOR = new Parcelable.Creator<RouteLine>() {

        @Override
        public RouteLine createFromParcel(Parcel in) {
            return new RouteLine(in);
        }

        @Override
        public RouteLine[] newArray(int size) {
            return new RouteLine[size];
        }
    };

    @Override
    public String toString() {
        // platform is left out of the text.
        return "RouteLine{" +
                "isWalk=" + isWalk +
                ", towards='" + towards + '\'' +
                ", barrierFree=" + barrierFree +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // isWalk and barrierFree are Boolean objects and may be null (isWalk has no setter), so
        // they go through the nullable ParcelHelper methods.
        IParcelable.ParcelHelper.writeNullableBoolean(dest, isWalk);
        dest.writeString(towards);
        IParcelable.ParcelHelper.writeNullableBoolean(dest, barrierFree);
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The Line part must be read first, matching the super.writeToParcel call that starts
        // writeToParcel.
        super.readFromParcel(source);
        this.isWalk = IParcelable.ParcelHelper.readNullableBoolean(source);
        this.towards = source.readString();
        this.barrierFree = IParcelable.ParcelHelper.readNullableBoolean(source);
    }

    public String getPlatform() {
        return platform;
    }

    public String getTowards() {
        return towards;
    }

    public void setTowards(String towards) {
        this.towards = towards;
    }

    public void setBarrierFree(Boolean barrierFree) {
        this.barrierFree = barrierFree;
    }
}
