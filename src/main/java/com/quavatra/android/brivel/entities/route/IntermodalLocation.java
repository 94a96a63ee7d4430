/*
 * Carries a map location for an intermodal station, extending Location with text fields for icon,
 * capacity, availability and distance, plus a selection flag. In Parcel form it is the Location's
 * own data followed by these five values. writeToParcel and readFromParcel walk the same order,
 * and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.Location;

/**
 * Entity Class represents Intermodal Location on the map
 * for example: carPark, bikePark
 *
 */
public class IntermodalLocation extends Location implements IParcelable {

    /**
     * All four descriptive values are kept as text, so capacity and distance travel through the
     * Parcel as strings, not numbers.
     */
    private String icon;
    private String capacity;
    private String availability;
    private String distance;
    private boolean isSelected;

    public IntermodalLocation() {
        super();
    }

    public IntermodalLocation(Parcel in) {
        super();
        // The Location fields are read by super.readFromParcel inside this call, so the whole
        // stream is consumed here exactly once.
        readFromParcel(in);
    }

    public static final Parcelable.Creator<IntermodalLocation> CREATOR = new Parcelable.Creator<IntermodalLocation>() {
        @Override
        public IntermodalLocation createFromParcel(Parcel in) {
            return new IntermodalLocation(in);
        }

        @Override
        public IntermodalLocation[] newArray(int size) {
            return new IntermodalLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Location part goes first because readFromParcel calls super.readFromParcel before
        // reading anything else; changing either side alone misaligns every later field.
        super.writeToParcel(dest, flags);
        dest.writeString(icon);
        dest.writeString(capacity);
        dest.writeString(availability);
        dest.writeString(distance);
        // Written last so it lines up with the ParcelHelper.readBoolean call that ends
        // readFromParcel.
        ParcelHelper.writeBoolean(dest, isSelected);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.icon = source.readString();
        this.capacity = source.readString();
        this.availability = source.readString();
        this.distance = source.readString();
        this.isSelected = ParcelHelper.readBoolean(source);
    }

    @Override
    public String toString() {
        // The Location's own toString is appended after the closing brace, so the subclass fields
        // print first.
        return "IntermodalLocation{" +
                "icon='" + icon + '\'' +
                ", capacity='" + capacity + '\'' +
                ", availability='" + availability + '\'' +
                ", distance='" + distance + '\'' +
                ", isSelected=" + isSelected +
                "} " + super.toString();
    }
}
