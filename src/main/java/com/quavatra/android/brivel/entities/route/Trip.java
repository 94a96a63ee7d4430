/*
 * Groups an ordered list of segments with data for the whole trip, such as modality, distance,
 * duration, zones, times, tickets and attributes, and moves the whole tree through a Parcel.
 * writeToParcel writes its own fields, then hands each ticket and segment to its own writeToParcel
 * through ParcelHelper.writeTypedList. readFromParcel follows the same order and rebuilds the
 * children with Ticket.CREATOR and Segment.CREATOR. getFirstSegment and getLastSegment read the
 * ends of the list without failing on a null or empty list.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.brivel.enums.EnumModality;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Trip implements IParcelable {

    /**
     * Formats with at most one decimal, for example 1.26 as 1.3 and 3.0 as 3.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
    // Attributes
    private long id = 0l;
    private EnumModality modality;
    private String description;
    /**
     * Boxed, so unlike the primitive values in Segment these can be null, which is why they are
     * parceled through ParcelHelper.
     */
    private Long distanceMeter;
    private Long durationMinutes;
    private String zonesToPay;
    private String zonesPassed;
    private TimeInterval timePlanned;
    private TimeInterval timeReal;
    /**
     * Lists and map start empty so a new trip has none of them null; readFromParcel replaces them
     * with the values read.
     */
    private List<Ticket> ticketList = new ArrayList<Ticket>();
    private Map<String, Object> attributes = new HashMap<String, Object>();

    private List<Segment> segmentList = new ArrayList<Segment>();

    public Trip() {
    }

    public Trip(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The primitive id is written directly, while the boxed and nullable fields after it go
        // through ParcelHelper; the order must match readFromParcel.
        dest.writeLong(id);
        ParcelHelper.writeEnum(dest, this.modality);
        dest.writeString(this.description);
        ParcelHelper.writeLong(dest, this.distanceMeter);
        ParcelHelper.writeLong(dest, this.durationMinutes);
        dest.writeString(this.zonesToPay);
        dest.writeString(this.zonesPassed);
        ParcelHelper.writeParcelable(dest, this.timePlanned, flags);
        ParcelHelper.writeParcelable(dest, this.timeReal, flags);
        ParcelHelper.writeTypedList(dest, this.ticketList);
        ParcelHelper.writeMap(dest, this.attributes);
        // Segments go last, each carrying its own tickets, stops and turns, so one trip parcel
        // holds the whole nested tree.
        ParcelHelper.writeTypedList(dest, this.segmentList);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readLong();
        // readEnum returns an untyped value, so this cast must name the same enum type that
        // writeToParcel wrote.
        this.modality = (EnumModality)ParcelHelper.readEnum(in);
        this.description = in.readString();
        this.distanceMeter = ParcelHelper.readLong(in);
        this.durationMinutes = ParcelHelper.readLong(in);
        this.zonesToPay = in.readString();
        this.zonesPassed = in.readString();
        this.timePlanned = (TimeInterval) ParcelHelper.readParcelable(in, TimeInterval.class.getClassLoader());
        this.timeReal = (TimeInterval) ParcelHelper.readParcelable(in, TimeInterval.class.getClassLoader());
        this.ticketList = ParcelHelper.readTypedList(in, Ticket.CREATOR);
        this.attributes = ParcelHelper.readMap(in, Object.class.getClassLoader());
        // Rebuilt through Segment.CREATOR, which runs Segment.readFromParcel for each element.
        this.segmentList = ParcelHelper.readTypedList(in, Segment.CREATOR);
    }

    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {

        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    @Override
    public String toString() {
        return "Trip{" +
                "id=" + id +
                ", modality=" + modality +
                ", description='" + description + '\'' +
                ", distanceMeter=" + distanceMeter +
                ", durationMinutes=" + durationMinutes +
                ", zonesToPay='" + zonesToPay + '\'' +
                ", zonesPassed='" + zonesPassed + '\'' +
                ", timePlanned=" + timePlanned +
                ", timeReal=" + timeReal +
                ", ticketList=" + ticketList +
                ", attributes=" + attributes +
                ", segmentList=" + segmentList +
                '}';
    }

    // setter and getter

    public void setId(long id) {
        this.id = id;
    }

    public void setModality(EnumModality modality) {
        this.modality = modality;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistanceMeter(Long distanceMeter) {
        this.distanceMeter = distanceMeter;
    }

    public Long getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public TimeInterval getTimePlanned() {
        return timePlanned;
    }

    public void setTimePlanned(TimeInterval timePlanned) {
        this.timePlanned = timePlanned;
    }

    public void setTicketList(List<Ticket> ticketList) {
        this.ticketList = ticketList;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public List<Segment> getSegmentList() {
        return segmentList;
    }

    public void setSegmentList(List<Segment> segmentList) {
        this.segmentList = segmentList;
    }

    /**
     * Returns null instead of throwing when the list is empty or was set to null through
     * setSegmentList.
     */
    public Segment getFirstSegment() {
        return segmentList != null && !segmentList.isEmpty() ? segmentList.get(0) : null;
    }

    public Segment getLastSegment() {
        // Example: with three segments this returns index 2; with one segment it returns the same
        // object as getFirstSegment.
        return segmentList != null && !segmentList.isEmpty() ? segmentList.get(segmentList.size() - 1) : null;
    }

}
