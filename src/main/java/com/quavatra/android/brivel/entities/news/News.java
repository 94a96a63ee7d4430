/*
 * News entry as the app keeps it after conversion: ids, a primary name plus extra names, teaser
 * and title, and an optional RouteLocation. NewsProvider files an entry under its name and each of
 * its names, so all of them act as lookup keys. It moves through a Parcel with primitives for the
 * ids, plain strings for the texts, and ParcelHelper for the name list and the location, in one
 * fixed order shared by writeToParcel and readFromParcel.
 */
package com.quavatra.android.brivel.entities.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.route.RouteLocation;

import java.util.List;

/**
 * A news entry, delivered by the webservice as a POI of a news category.
 */
public class News implements IParcelable {

    private long id;
    private long categoryId;
    private String name;
    /**
     * Other names the entry is known by; NewsProvider.addNews adds each one as an extra key.
     */
    private List<String> names;
    private String teaser;
    private String title;
    /**
     * Optional RouteLocation; null is allowed and survives a Parcel round trip.
     */
    private RouteLocation locationFrom;

    public News() {
    }

    public News(Parcel in) {
        readFromParcel(in);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RouteLocation getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(RouteLocation locationFrom) {
        this.locationFrom = locationFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: id, categoryId, name, names, teaser, title, locationFrom; readFromParcel
        // reads the same sequence.
        dest.writeLong(id);
        dest.writeLong(categoryId);
        dest.writeString(name);
        // The list goes through writeValue, so a null list stays null instead of becoming empty.
        ParcelHelper.writeStringList(dest, names);
        dest.writeString(teaser);
        dest.writeString(title);
        // writeParcelable records the RouteLocation's class so the reader can rebuild it; null is
        // written as null.
        ParcelHelper.writeParcelable(dest, locationFrom, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        categoryId = in.readLong();
        name = in.readString();
        names = ParcelHelper.readStringList(in);
        teaser = in.readString();
        title = in.readString();
        // RouteLocation's class loader is passed so the class name written by writeParcelable can
        // be resolved.
        locationFrom = ParcelHelper.readParcelable(in, RouteLocation.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Leaves out names, teaser and locationFrom.
        return "News{" +
                "id=" + id +
                ", categoryId=" + categoryId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {

        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
