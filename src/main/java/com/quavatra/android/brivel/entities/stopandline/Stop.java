/*
 * A stop as a Location subclass that adds an int rbl and a gate string to the inherited data and
 * extends the parent's parcel format with them. Both writeToParcel and readFromParcel run the
 * parent's step first and then handle rbl and gate, so the extra fields always sit after the
 * parent's bytes.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.brivel.enums.EnumPoiType;

public class Stop extends Location {

    private int rbl;
    private String gate;
    private String from;

    public Stop() {
        // Only the no-argument constructor sets the type, to the lowercased toString of
        // EnumPoiType.stop; the Parcel constructor does not call setType.
        this.setType(EnumPoiType.stop.toString().toLowerCase());
    }

    public Stop(Parcel in) {
        this.readFromParcel(in);
    }

    public int getRbl() {
        return rbl;
    }

    public void setRbl(int rbl) {
        this.rbl = rbl;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.rbl);
        dest.writeString(this.gate);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.rbl = in.readInt();
        this.gate = in.readString();
    }

    /**
     * Prints only rbl and gate, none of the inherited Location fields.
     */
    @Override
    public String toString() {
        return "Stop{" +
                "rbl=" + rbl +
                ", gate='" + gate + '\'' +
                '}';
    }

    /**
     * Parcelable "constructor"
     */
    public static final Parcelable.Creator<Stop> CREATOR = new Parcelable.Creator<Stop>() {

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }

        @Override
        public Stop createFromParcel(Parcel source) {
            return new Stop(source);
        }
    };

}
