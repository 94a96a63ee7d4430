/*
 * Parcelable pair of id and name strings. Either the two-argument constructor or the Parcel
 * constructor fills the fields. The Parcel constructor delegates to readFromParcel, which reads
 * the strings back in the same order that writeToParcel writes them, and CREATOR lets the platform
 * rebuild instances from a Parcel.
 */
package com.quavatra.android.mpo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

public class FeedbackCategory implements IParcelable {
    private String id;
    private String name;

    public FeedbackCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FeedbackCategory(Parcel p_in) {
        readFromParcel(p_in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads id first, then name; this order must match writeToParcel, or the two values come back
     * swapped.
     */
    public void readFromParcel(Parcel p_in) {
        id = p_in.readString();
        name = p_in.readString();
    }


    @Override
    public void writeToParcel(Parcel p_dest, int p_flags) {
        p_dest.writeString(id);
        p_dest.writeString(name);
    }

    /**
     * Required by the Parcelable contract; newArray returns an array of the given length filled
     * with nulls.
     */
    public static final Parcelable.Creator<FeedbackCategory> CREATOR =
            new Parcelable.Creator<FeedbackCategory>() {

                @Override
                public FeedbackCategory createFromParcel(Parcel p_source) {
                    return new FeedbackCategory(p_source);
                }

                @Override
                public FeedbackCategory[] newArray(int p_length) {
                    return new FeedbackCategory[p_length];
                }

            };

    @Override
    public String toString() {
        return "FeedbackCategory{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + '}';
    }
}
