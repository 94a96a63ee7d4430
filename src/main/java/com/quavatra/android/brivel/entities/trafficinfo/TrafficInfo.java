/*
 * Parcelable record for one traffic notice with its lines, locations, category and flags. List
 * fields start null and are created lazily by the add methods, while name, title and description
 * start as empty strings. readFromParcel and writeToParcel walk the fields in one fixed order, so
 * a parcel written by one instance rebuilds the same set of fields in another through CREATOR.
 * TrafficInfoProvider indexes instances under each entry of names, and TrafficInfoLine looks them
 * up there.
 */
package com.quavatra.android.brivel.entities.trafficinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.android.brivel.entities.stopandline.Line;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TrafficInfo implements IParcelable {
    /**
     * Boxed Long written with ParcelHelper.writeLongObject; it starts at 0, and with no setter
     * shown it changes only when read from a parcel.
     */
    private Long id = (long) 0;
    private String name = "";
    /**
     * Stays null until addNames is called; getNames then returns the live list, not a copy.
     */
    private List<String> names;
    private String priority;
    private TimeInterval timeInterval;
    private DateTime resume;
    private List<Line> vehicleList;
    private String title = "";
    private String description = "";
    private List<Location> locationList;
    private TrafficInfoCategory category;
    private List<String> relatedLines;
    private List<Integer> relatedStops;
    private String owner;
    private boolean read = false;
    private boolean complete = false;
    private String externalLink;
    private long relTrafficInfoCategoryId = 0;

    public TrafficInfo() {
        super();
    }

    public TrafficInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null is stored as an empty string, so getName does not return null after this call;
        // setTitle and setDescription store null as given.
        this.name = name == null ? "" : name;
    }

    public List<String> getNames() {
        return names;
    }

    /**
     * Creates the list on first use and appends, so repeated calls accumulate and duplicates are
     * kept. The argument must be non-null, since ArrayList.addAll throws NullPointerException on
     * null.
     */
    public void addNames(List<String> names) {
        if (this.names == null) {
            this.names = new ArrayList<String>();
        }
        this.names.addAll(names);
    }

    public long getRelTrafficInfoCategoryId() {
        return relTrafficInfoCategoryId;
    }

    public void setRelTrafficInfoCategoryId(long relTrafficInfoCategoryId) {
        this.relTrafficInfoCategoryId = relTrafficInfoCategoryId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public TimeInterval getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(TimeInterval timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getRelatedLines() {
        return relatedLines;
    }

    /**
     * Same lazy-create-then-append pattern as addNames; for example, two calls with "4" give
     * relatedLines ["4", "4"].
     */
    public void addRelatedLine(String relatedLine) {
        if (this.relatedLines == null) {
            this.relatedLines = new ArrayList<String>();
        }
        this.relatedLines.add(relatedLine);
    }

    public void addRelatedStop(Integer stop) {
        if (this.relatedStops == null) {
            this.relatedStops = new ArrayList<Integer>();
        }
        this.relatedStops.add(stop);
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public void setResume(DateTime resume) {
        this.resume = resume;
    }

    @Override
    public String toString() {
        return "TrafficInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", names=" + names +
                ", priority='" + priority + '\'' +
                ", timeInterval=" + timeInterval +
                ", resume=" + resume +
                ", vehicleList=" + vehicleList +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", locationList=" + locationList +
                ", category=" + category +
                ", relatedLines=" + relatedLines +
                ", relatedStops=" + relatedStops +
                ", owner='" + owner + '\'' +
                ", read=" + read +
                ", complete=" + complete +
                ", externalLink='" + externalLink + '\'' +
                ", relTrafficInfoCategoryId=" + relTrafficInfoCategoryId +
                '}';
    }

    //######################################
    //### IParcelable

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Each read must match the type and position of the write in writeToParcel; swapping or
     * dropping one shifts every later field and misreads the rest.
     */
    public void readFromParcel(Parcel parcel) {
        id = ParcelHelper.readLongObject(parcel);
        name = parcel.readString();
        names = ParcelHelper.readStringList(parcel);
        priority = parcel.readString();
        // The class loader is passed so the nested Parcelable's class can be resolved while it is
        // unmarshalled.
        timeInterval = (TimeInterval) ParcelHelper.readParcelable(parcel, TimeInterval.class.getClassLoader());
        resume = ParcelHelper.readDateTime(parcel);
        vehicleList = ParcelHelper.readTypedList(parcel, Line.CREATOR);
        title = parcel.readString();
        description = parcel.readString();
        locationList = ParcelHelper.readTypedList(parcel, Location.CREATOR);
        // A category parcels its own list of TrafficInfo, so a category that holds this instance
        // nests traffic infos inside each other.
        category = (TrafficInfoCategory) ParcelHelper.readParcelable(parcel, TrafficInfoCategory.class.getClassLoader());
        relatedLines = ParcelHelper.readStringList(parcel);
        // Read as a generic list rather than a typed list, since Integer is not Parcelable.
        relatedStops = ParcelHelper.readList(parcel, Integer.class.getClassLoader());
        owner = parcel.readString();
        read = ParcelHelper.readBoolean(parcel);
        complete = ParcelHelper.readBoolean(parcel);
        externalLink = parcel.readString();
        // Read with the plain Parcel.readLong, because the field is a primitive and cannot be
        // null.
        relTrafficInfoCategoryId = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that readFromParcel expects; a new field must
        // go at the same position in both methods.
        ParcelHelper.writeLongObject(dest, id);
        dest.writeString(name);
        ParcelHelper.writeStringList(dest, names);
        dest.writeString(priority);
        ParcelHelper.writeParcelable(dest, timeInterval, flags);
        ParcelHelper.writeDateTime(dest, resume);
        ParcelHelper.writeTypedList(dest, vehicleList);
        dest.writeString(title);
        dest.writeString(description);
        ParcelHelper.writeTypedList(dest, locationList);
        ParcelHelper.writeParcelable(dest, category, flags);
        ParcelHelper.writeStringList(dest, relatedLines);
        ParcelHelper.writeList(dest, relatedStops);
        dest.writeString(owner);
        ParcelHelper.writeBoolean(dest, read);
        ParcelHelper.writeBoolean(dest, complete);
        dest.writeString(externalLink);
        dest.writeLong(relTrafficInfoCategoryId);
    }

    /**
     * Lets Android rebuild a TrafficInfo from a Parcel, for example when it is passed in an Intent
     * extra or a Bundle.
     */
    public static final Parcelable.Creator<TrafficInfo> CREATOR = new Parcelable.Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel in) { return new TrafficInfo(in); }
        @Override
        public TrafficInfo[] newArray(int size) { return new TrafficInfo[size]; }
    };
}
