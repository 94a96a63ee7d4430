/*
 * Describes a saved route as a from and a to Location plus a favorite flag. Equality and hash code
 * use only the two endpoints, so two instances that differ only in the flag are equal and share
 * one hash. In Parcel form the flag comes first, then from, then to.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.Location;

/**
 * Entity Class providing Favorite route
 *
 */
public class RouteFavorite implements IParcelable {

    private Location to;
    private Location from;
    /**
     * Left out of equals and hashCode, so toggling it does not move the instance in a hash-based
     * collection.
     */
    private boolean isFavorite;

    public RouteFavorite() {
    }

    /**
     * Protected, so outside code rebuilds instances from a Parcel through CREATOR.
     */
    protected RouteFavorite(Parcel in) {
        readFromParcel(in);
    }

    public RouteFavorite(Location from, Location to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Leaves from null, which equals and hashCode treat as a valid value.
     */
    public RouteFavorite(Location to) {
        this.to = to;
    }

    public RouteFavorite(Location from, Location to, boolean isFavorite) {
        // Delegates so the endpoint assignment stays in the two-location constructor.
        this(from, to);
        this.isFavorite = isFavorite;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public String toString() {
        // Prints the endpoints' hash codes rather than their contents, so the output identifies
        // locations without listing their fields.
        return "RouteFavorite{" +
                "from=" + (from != null ? from.hashCode() : "null") +
                ", to=" + (to != null ? to.hashCode() : "null") +
                ", isFavorite=" + isFavorite +
                '}';
    }

    @Override
    public int hashCode() {
        // Example: with from null and to.hashCode() equal to 5, result goes 31*1+0 = 31, then
        // 31*31+5 = 966.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((from == null) ? 0 : from.hashCode());
        result = prime * result + ((to == null) ? 0 : to.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass never equals a plain
        // RouteFavorite.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RouteFavorite other = (RouteFavorite) obj;
        if (from == null) {
            if (other.from != null) {
                return false;
            }
        } else if (!from.equals(other.from)) {
            return false;
        }
        if (to == null) {
            if (other.to != null) {
                return false;
            }
        } else if (!to.equals(other.to)) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written before the locations, and readFromParcel reads it first to match.
        ParcelHelper.writeBoolean(dest, isFavorite);

        ParcelHelper.writeParcelable(dest, from, flags);
        ParcelHelper.writeParcelable(dest, to, flags);
    }

    public void readFromParcel(Parcel source) {
        this.isFavorite = ParcelHelper.readBoolean(source);

        this.from = ParcelHelper.readParcelable(source, Location.class.getClassLoader());
        this.to = ParcelHelper.readParcelable(source, Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<RouteFavorite> CREATOR = new Parcelable.Creator<RouteFavorite>() {
        @Override
        public RouteFavorite createFromParcel(Parcel in) {
            return new RouteFavorite(in);
        }

        @Override
        public RouteFavorite[] newArray(int size) {
            return new RouteFavorite[size];
        }
    };

}
