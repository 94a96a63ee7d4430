/*
 * Parcelable row holding only a title, used as a separator in a list of traffic infos; instances
 * are built only from a Parcel, written back with writeToParcel and rebuilt through CREATOR.
 */
package com.quavatra.android.brivel.entities.trafficinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

/**
 * Class to represent a separator row in list of TrafficInfos
 */
public class Separator implements IParcelable {

    /**
     * Set only by readFromParcel; no setter exists, so its value always comes from a parcel.
     */
    private String title;

    public Separator(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must stay in step.
     */
    public void readFromParcel(Parcel parcel) {
        title = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public static final Parcelable.Creator<Separator> CREATOR = new Parcelable.Creator<Separator>() {
        @Override
        public Separator createFromParcel(Parcel in) { return new Separator(in); }
        @Override
        public Separator[] newArray(int size) { return new Separator[size]; }
    };

    @Override
    public String toString() {
        return "Separator{" +
                "title='" + title + '\'' +
                '}';
    }
}
