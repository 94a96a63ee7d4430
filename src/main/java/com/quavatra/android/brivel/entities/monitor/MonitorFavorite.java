/*
 * Adds a favorite flag to a Monitor while keeping the parent's parcel layout. writeToParcel and
 * readFromParcel first let Monitor handle its fields and then write or read the flag, so the flag
 * always sits after every Monitor field.
 */
package com.quavatra.android.brivel.entities.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

public class MonitorFavorite extends Monitor implements IParcelable
{

    private boolean favorite;

    public MonitorFavorite() {
        super();
    }

    /**
     * readFromParcel dispatches to the override in this class, which reads the Monitor fields and
     * then the flag.
     */
    public MonitorFavorite(final Parcel in) {
        super();
        readFromParcel(in);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeBoolean(dest, favorite);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        favorite = ParcelHelper.readBoolean(in);
    }

    public static final Parcelable.Creator<MonitorFavorite> CREATOR = new Parcelable.Creator<MonitorFavorite>() {

        @Override
        public MonitorFavorite createFromParcel(final Parcel in) {
        return new MonitorFavorite(in);
        }

        @Override
        public MonitorFavorite[] newArray(final int size) {
        return new MonitorFavorite[size];
        }
    };

    @Override
    public String toString() {
        // Puts the flag first, followed by the full Monitor text.
        return "MonitorFavorite{" +
                "isFavorite=" + favorite +
                "} " + super.toString();
    }
}
