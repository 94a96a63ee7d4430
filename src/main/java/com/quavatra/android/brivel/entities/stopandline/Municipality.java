/*
 * A municipality reduced to a numeric id and a title, passed between components as a Parcel.
 * writeToParcel and readFromParcel both handle the id first as a long and the title second as a
 * string.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

public class Municipality implements IParcelable {

    private long   id;
    private String title;

    public Municipality() { }

    public Municipality(Parcel in) { readFromParcel(in); }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "Municipality{" +
                "id=" + id +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // The read order mirrors writeToParcel; a title written as null comes back as null from
        // readString.
        id = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    /**
     * Used by Android to recreate a Municipality from a Parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<Municipality> CREATOR = new Parcelable.Creator<Municipality>() {

        @Override
        public Municipality createFromParcel(Parcel in) {
            return new Municipality(in);
        }

        @Override
        public Municipality[] newArray(int size) {
            return new Municipality[size];
        }
    };

}
