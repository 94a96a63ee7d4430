/*
 * Models a route request and its result: endpoints, trips, parking lists and selections, request
 * and transport options. The no-argument constructor starts with an empty trip list and the option
 * "ptRO" set to "ptMinTime". The Parcel constructor instead takes every field from the stream,
 * overwriting initializer defaults. writeToParcel and readFromParcel walk the same twenty fields
 * in one fixed order, so any field added or moved has to change both methods in step.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.common.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Entity Class main class for creating ROUTE
 *
 */
public class Route implements IParcelable {

    /**
     * These defaults apply only to Route(); the Parcel constructor replaces them with whatever was
     * written, including null.
     */
    private String status = "";
    private String requestId = "0";
    private String sessionId = "0";
    // start location
    private Location locationFrom;
    // end location
    private Location locationTo;
    /**
     * Empty for Route(); otherwise taken from ParcelHelper.readTypedList with Trip.CREATOR.
     */
    private List<Trip> tripList;
    // first trip
    private Trip firstTrip;
    // last trip
    private Trip lastTrip;
    /**
     * Defaults to "dep"; setDeparr accepts any string without checking it.
     */
    private String deparr = "dep";
    private DateTime requestTime;

    /**
     * Assigned only in readFromParcel here, so it stays null for a route built with Route().
     */
    private Map<String,String> stopMapName;
    // place for intermodal stations
    private List<IntermodalLocation> carParkList;
    /**
     * Like carParkList, filled only from the Parcel, through IntermodalLocation.CREATOR.
     */
    private List<IntermodalLocation> bikeParkList;

    /**
     * Both longs go through writeLong and readLong at fixed positions after the parking lists.
     */
    private long routeId = 0;
    private long loadingTime = 0;
    private IntermodalLocation selectedCarPark;
    private IntermodalLocation selectedBikePark;

    /**
     * Keyed by option name; addRequestOption uses put, so a repeated key replaces the earlier
     * value.
     */
    private Map<String,String> requestOptions = new HashMap<>();
    /**
     * Kept as an ordered list of pairs rather than a map, so the same first value may appear
     * several times.
     */
    private List<Pair<String, String>> transportOptions = new ArrayList<>();
    private boolean currentLocationFixed;

    public Route() {
        this.tripList = new ArrayList<>();
        // Seeds the default request option; a later addRequestOption("ptRO", x) replaces
        // "ptMinTime" with x.
        this.addRequestOption("ptRO", "ptMinTime");
    }

    /**
     * Field initializers run before readFromParcel, so their defaults exist briefly and are then
     * overwritten from the stream.
     */
    public Route(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    @Override
    public String toString() {
        return "Route{" +
                "status='" + status + '\'' +
                ", requestId='" + requestId + '\'' +
                ", sessionID='" + sessionId + '\'' +
                ", locationFrom=" + locationFrom +
                ", locationTo=" + locationTo +
                ", tripList=" + tripList +
                ", firstTrip=" + firstTrip +
                ", lastTrip=" + lastTrip +
                ", deparr='" + deparr + '\'' +
                ", requestTime=" + requestTime +
                ", stopMapName=" + stopMapName +
                ", carParkList=" + carParkList +
                ", bikeParkList=" + bikeParkList +
                ", id=" + routeId +
                ", loadingTime=" + loadingTime +
                ", selectedCarPark=" + selectedCarPark +
                ", selectedBikePark=" + selectedBikePark +
                ", requestOptions=" + requestOptions +
                ", transportOptions=" + transportOptions +
                ", currentLocationFixed=" + currentLocationFixed +
                '}';
    }

    /* getters and setters*/
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Location getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(Location locationFrom) {
        this.locationFrom = locationFrom;
    }

    public Location getLocationTo() {
        return locationTo;
    }

    public void setLocationTo(Location locationTo) {
        this.locationTo = locationTo;
    }

    public List<Trip> getTripList() {
        return tripList;
    }

    public void setTripList(List<Trip> tripList) {
        this.tripList = tripList;
    }

    public Trip getFirstTrip() {
        return firstTrip;
    }

    public void setFirstTrip(Trip firstTrip) {
        this.firstTrip = firstTrip;
    }

    public Trip getLastTrip() {
        return lastTrip;
    }

    public void setLastTrip(Trip lastTrip) {
        this.lastTrip = lastTrip;
    }

    public String getDeparr() {
        return deparr;
    }

    public void setDeparr(String deparr) {
        this.deparr = deparr;
    }

    public DateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(DateTime requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Returns the live map, so changes made through it change this route.
     */
    public Map<String, String> getRequestOptions() {
        return requestOptions;
    }

    public void addRequestOption(String key, String value) {
        this.requestOptions.put(key, value);
    }

    public List<Pair<String,String>> getTransportOptions() {
        return transportOptions;
    }

    /**
     * Appends even when an equal pair is already present.
     */
    public void addTransportOption(String first, String second) {
        this.transportOptions.add(new Pair<>(first, second));
    }

    public void clearTransportOptions() {
        this.transportOptions.clear();
    }

    // removes every transport option whose first value is "ptV"
    public void removeVehicleTransportOptions() {
        if (this.transportOptions != null) {
            // Removal goes through iterator.remove, because removing from the list inside a
            // for-each loop would throw ConcurrentModificationException.
            Iterator<Pair<String,String>> iterator = this.transportOptions.iterator();
            while (iterator.hasNext()){
                Pair<String,String> pair = iterator.next();
                // Comparing from the constant side tolerates a null pair.first. For example,
                // [("ptV","bus"), ("ptM","x"), ("ptV","tram")] becomes [("ptM","x")].
                if ("ptV".equals(pair.first)){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format; readFromParcel must read the same types in the same
        // order.
        dest.writeString(status);
        dest.writeString(requestId);
        dest.writeString(sessionId);
        ParcelHelper.writeParcelable(dest, locationFrom, flags);
        ParcelHelper.writeParcelable(dest, locationTo, flags);
        ParcelHelper.writeList(dest, tripList);
        ParcelHelper.writeParcelable(dest, firstTrip, flags);
        ParcelHelper.writeParcelable(dest, lastTrip, flags);
        dest.writeString(deparr);
        // Sent as a generic object but read back with readDateTime, which has to match how
        // writeObject encodes it.
        ParcelHelper.writeObject(dest, requestTime);
        ParcelHelper.writeObject(dest, stopMapName);
        ParcelHelper.writeList(dest, carParkList);
        ParcelHelper.writeList(dest, bikeParkList);
        dest.writeLong(routeId);
        dest.writeLong(loadingTime);
        ParcelHelper.writeParcelable(dest, selectedCarPark, flags);
        ParcelHelper.writeParcelable(dest, selectedBikePark, flags);
        ParcelHelper.writeObject(dest, requestOptions);
        ParcelHelper.writeTypedList(dest, transportOptions);
        ParcelHelper.writeBoolean(dest, currentLocationFixed);
    }

    public void readFromParcel(Parcel source) {
        this.status = source.readString();
        this.requestId = source.readString();
        this.sessionId = source.readString();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        this.locationFrom = ParcelHelper.readParcelable(source, Location.class.getClassLoader());
        this.locationTo = ParcelHelper.readParcelable(source, Location.class.getClassLoader());
        this.tripList = ParcelHelper.readTypedList(source, Trip.CREATOR);
        this.firstTrip = ParcelHelper.readParcelable(source, Trip.class.getClassLoader());
        this.lastTrip = ParcelHelper.readParcelable(source, Trip.class.getClassLoader());
        this.deparr = source.readString();
        this.requestTime = ParcelHelper.readDateTime(source);
        this.stopMapName = ParcelHelper.readMap(source, String.class.getClassLoader());
        this.carParkList = ParcelHelper.readTypedList(source, IntermodalLocation.CREATOR);
        this.bikeParkList = ParcelHelper.readTypedList(source, IntermodalLocation.CREATOR);
        this.routeId = source.readLong();
        this.loadingTime = source.readLong();
        this.selectedCarPark = ParcelHelper.readParcelable(source, IntermodalLocation.class.getClassLoader());
        this.selectedBikePark = ParcelHelper.readParcelable(source, IntermodalLocation.class.getClassLoader());
        this.requestOptions = ParcelHelper.readMap(source, String.class.getClassLoader());
        // Read at the same position where writeTypedList put the transport options, between
        // requestOptions and the final flag.
        this.transportOptions = ParcelHelper.readList(source, Pair.class.getClassLoader());
        this.currentLocationFixed = ParcelHelper.readBoolean(source);
    }
}
