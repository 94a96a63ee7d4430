/*
 * Wraps a transit line with a favourite flag and an optional list of traffic notices, and groups
 * those notices by category on demand. Only the line is written to and read from a Parcel, so the
 * flag, the notices and the grouping come back at their defaults after a round trip. Equality and
 * hash depend on the line and the flag only.
 */
package com.quavatra.android.mpo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoCategory;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LineFavorite implements IParcelable {
    private Line line;
    private boolean favorite;
    /**
     * Package-private and set through setTrafficInfos; the grouped map is computed once from it
     * and cached in the next field.
     */
    List<TrafficInfo> trafficInfos;
    LinkedHashMap<TrafficInfoCategory, List<TrafficInfo>> trafficInfosByCategory;

    protected LineFavorite(Parcel p_in) {
        readFromParcel(p_in);
    }

    public LineFavorite(Line p_line) {
        line = p_line;
    }

    public Line getLine() {
        return line;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean p_favorite) {
        favorite = p_favorite;
    }

    public List<TrafficInfo> getTrafficInfos() {
        return trafficInfos;
    }

    public void setTrafficInfos(List<TrafficInfo> p_trafficInfos) {
        trafficInfos = p_trafficInfos;
    }

    /**
     * Builds the map on the first call and caches it, so later calls return the cached map even if
     * setTrafficInfos was called since. It returns null while no list has been set. Keys appear in
     * the order first met; for example, notices with category ids 3, 5 and 3, when each id
     * resolves to a category, give keys 3 and 5, with two notices under 3.
     */
    public LinkedHashMap<TrafficInfoCategory, List<TrafficInfo>> getTrafficInfosByCategory() {
        if (trafficInfosByCategory == null && trafficInfos != null) {
            trafficInfosByCategory = new LinkedHashMap<TrafficInfoCategory, List<TrafficInfo>>();
            for (TrafficInfo trafficInfo : trafficInfos) {
                TrafficInfoCategory cat =
                        TrafficInfoType.getCategory(Long.valueOf(trafficInfo.getRelTrafficInfoCategoryId()));
                // Drops notices whose category id maps to no known category, or whose looked-up
                // category carries a different id.
                if (cat != null && trafficInfo.getRelTrafficInfoCategoryId() == cat.getId()) {
                    if (!trafficInfosByCategory.containsKey(cat)) {
                        trafficInfosByCategory.put(cat, new ArrayList<TrafficInfo>());
                    }
                    trafficInfosByCategory.get(cat).add(trafficInfo);
                }
            }
        }
        return trafficInfosByCategory;
    }

    @Override
    public String toString() {
        return "LineFavorite{"
                + "line=" + line
                + ", isFavorite=" + favorite
                + ", trafficInfos=" + trafficInfos
                + '}';
    }

    @Override
    public boolean equals(Object p_o) {
        if (this == p_o) {
            return true;
        }
        if (p_o == null || getClass() != p_o.getClass()) {
            return false;
        }

        LineFavorite that = (LineFavorite) p_o;

        if (favorite != that.favorite) {
            return false;
        }
        // Null-safe comparison of the lines; traffic notices take no part in equality.
        if (line != null ? !line.equals(that.line) : that.line != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the line hash and the flag with the usual multiplier of 31, consistent with
        // equals.
        int result = line != null ? line.hashCode() : 0;
        result = 31 * result + (favorite ? 1 : 0);
        return result;
    }

    /**
     * Reads only the line, matching writeToParcel; the other fields keep their defaults.
     */
    public void readFromParcel(Parcel p_in) {
        line = p_in.readParcelable(Line.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p_dest, int p_flags) {
        p_dest.writeParcelable(line, p_flags);
    }

    public static final Parcelable.Creator<LineFavorite> CREATOR =
            new Parcelable.Creator<LineFavorite>() {
                @Override
                public LineFavorite createFromParcel(Parcel p_source) {
                    return new LineFavorite(p_source);
                }

                @Override
                public LineFavorite[] newArray(int p_length) {
                    return new LineFavorite[p_length];
                }
            };

}
