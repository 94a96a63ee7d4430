/*
 * Carries the look of a line badge as strings (image file name, shape, three colors and font) plus
 * a numeric id, and passes them through a Parcel. There are no accessors; the fields are
 * protected, so only subclasses and this package read or set them. writeToParcel and
 * readFromParcel walk the seven fields in the same order.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

public class LineIcon implements IParcelable {

    protected long   id;
    protected String filename;
    protected String shape;
    protected String foregroundColor;
    protected String backgroundColor;
    protected String borderColor;
    protected String font;

    public LineIcon() { }

    public LineIcon(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // Must read exactly the types and order that writeToParcel writes: one long, then six
        // strings. Any mismatch misreads every later field.
        id = in.readLong();
        filename = in.readString();
        shape = in.readString();
        foregroundColor = in.readString();
        backgroundColor = in.readString();
        borderColor = in.readString();
        font = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(filename);
        dest.writeString(shape);
        dest.writeString(foregroundColor);
        dest.writeString(backgroundColor);
        dest.writeString(borderColor);
        dest.writeString(font);
    }

    @Override
    public String toString() {
        return "LineIcon{" +
                "id=" + id +
                ", filename='" + filename + '\'' +
                ", shape='" + shape + '\'' +
                ", foregroundColor='" + foregroundColor + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", borderColor='" + borderColor + '\'' +
                ", font='" + font + '\'' +
                '}';
    }

    /**
     * Rebuilds instances through the Parcel constructor, which delegates to readFromParcel.
     */
    public static final Parcelable.Creator<LineIcon> CREATOR = new Parcelable.Creator<LineIcon>() {

        @Override
        public LineIcon createFromParcel(Parcel in) {
            return new LineIcon(in);
        }

        @Override
        public LineIcon[] newArray(int size) {
            return new LineIcon[size];
        }
    };

}
