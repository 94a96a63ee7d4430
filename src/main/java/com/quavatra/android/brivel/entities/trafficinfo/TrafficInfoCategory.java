/*
 * Parcelable traffic-info category keyed by a numeric id, carrying a status, name, title, its
 * traffic infos and a list of long values; TrafficInfoType caches instances by that id. Parcel
 * reads and writes follow the same field order, and CREATOR rebuilds instances from a Parcel.
 */
package com.quavatra.android.brivel.entities.trafficinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;

import java.util.List;

/**
 * Entity to represent the traffic info types.
 */
public class TrafficInfoCategory implements IParcelable {

    /**
     * Used as the map key by TrafficInfoType.putCategory, so two categories with the same id
     * replace each other there.
     */
    private long id;
    private String status;
    private String name;
    private String title;
    /**
     * No setter or getter is shown; this list and infoNameList are filled only from a parcel and
     * appear only in toString and writeToParcel.
     */
    private List<TrafficInfo> trafficInfoList;
    private List<Long> infoNameList;

    public TrafficInfoCategory() {
        super();
    }

    public TrafficInfoCategory(Parcel parcel) {
        readFromParcel(parcel);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        return "TrafficInfoCategory{" +
                "id=" + id +
                ", status='" + status + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", trafficInfoList=" + trafficInfoList +
                ", infoNameList=" + infoNameList +
                '}';
    }

// ######################################################
// ### IParcelable

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Mirrors writeToParcel: a long, three strings, a typed list, then a plain list; changing one
     * side without the other breaks decoding.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readLong();
        status = parcel.readString();
        name = parcel.readString();
        title = parcel.readString();
        // Each TrafficInfo may parcel its own category, so reading can recurse through nested
        // categories and traffic infos.
        trafficInfoList = ParcelHelper.readTypedList(parcel, TrafficInfo.CREATOR);
        infoNameList = ParcelHelper.readList(parcel, Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(status);
        dest.writeString(name);
        dest.writeString(title);
        ParcelHelper.writeTypedList(dest, trafficInfoList);
        ParcelHelper.writeList(dest, infoNameList);
    }

    public static final Parcelable.Creator<TrafficInfoCategory> CREATOR = new Parcelable.Creator<TrafficInfoCategory>() {
        @Override
        public TrafficInfoCategory createFromParcel(Parcel in) {
            return new TrafficInfoCategory(in);
        }
        @Override
        public TrafficInfoCategory[] newArray(int size) {
            return new TrafficInfoCategory[size];
        }
    };
}
