/*
 * Holds one leg of a route and moves it between Android components as a Parcel. writeToParcel and
 * readFromParcel must visit the same fields in the same order, and CREATOR lets Trip rebuild whole
 * segment lists through readTypedList. Traffic info and news are stored only as names.
 * getTrafficInfo and getNews look them up in their providers on the first call and keep the result
 * in a cache that is not parceled, so a restored segment looks them up again. The polyline can be
 * given in encoded form and is decoded on first access.
 */
package com.quavatra.android.brivel.entities.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.android.brivel.entities.common.PolyLine;
import com.quavatra.android.brivel.entities.common.TimeInterval;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.news.NewsProvider;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Segment implements IParcelable {

    /**
     * Formats with at most one decimal and drops a trailing zero, for example 1.26 as 1.3 and 3.0
     * as 3; the decimal separator follows the default locale.
     */
    protected static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
    // Attributes
    private Long id;
    private String type;
    /**
     * Primitive, so zero rather than null when never set, and written straight with writeLong,
     * unlike the boxed id.
     */
    private long distanceMeter = 0l;
    private long durationMinutes = 0l;
    private RouteLine vehicle;
    private String mobilityProvider;
    private String encodedPolyLine;
    private PolyLine polyLine;
    private List<Turn> turnList;
    private String pathDescription;
    /**
     * Start and end begin as empty locations so a new segment returns an object here, but
     * readFromParcel replaces both with the values read from the parcel.
     */
    private RouteLocation locationFrom = new RouteLocation();
    private RouteLocation locationTo = new RouteLocation();
    private TimeInterval timePlanned;
    private TimeInterval timeReal;
    private String text;
    private String textIcon;
    private String platformFrom;
    private String platformTo;
    /**
     * Set by setType for the change type and carried through the parcel as a boolean.
     */
    private boolean isJustTextSegment;
    private boolean realtimeSupported;
    private String altitudeProfile;
    /**
     * Extra values keyed by name, filled by putAttribute and parceled as a map.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Only names are kept here; the matching TrafficInfo and News objects are looked up later from
     * their providers.
     */
    private List<String> trafficInfoNameList;
    private List<String> newsNameList;

    /**
     * Null means the names have not been looked up yet, while an empty list means the lookup ran
     * and nothing matched. Neither cache is parceled.
     */
    private List<TrafficInfo> trafficInfoCache;
    private List<News> newsCache;
    private List<RouteLocation> stopSequence;
    private List<Ticket> ticketList;

    public Segment() {
    }

    public Segment(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: readFromParcel must read in exactly this sequence,
        // so a new field has to go at the same position in both methods. Nullable values go
        // through ParcelHelper, paired with the matching ParcelHelper read call.
        ParcelHelper.writeLong(dest, this.id);
        dest.writeString(this.type);
        dest.writeLong(this.distanceMeter);
        dest.writeLong(this.durationMinutes);
        ParcelHelper.writeParcelable(dest, this.vehicle, flags);
        dest.writeString(this.mobilityProvider);
        dest.writeString(this.pathDescription);
        ParcelHelper.writeParcelable(dest, this.locationFrom, flags);
        ParcelHelper.writeParcelable(dest, this.locationTo, flags);
        ParcelHelper.writeParcelable(dest, this.timePlanned, flags);
        ParcelHelper.writeParcelable(dest, this.timeReal, flags);
        dest.writeString(this.text);
        dest.writeString(this.textIcon);
        // The ticket list sits between textIcon and platformFrom here and in readFromParcel;
        // moving it in only one method would shift every later field.
        ParcelHelper.writeTypedList(dest, this.ticketList);
        dest.writeString(this.platformFrom);
        dest.writeString(this.platformTo);
        ParcelHelper.writeBoolean(dest, this.isJustTextSegment);
        dest.writeString(this.encodedPolyLine);
        // Both the encoded string and any polyline already decoded are written, so a restored
        // segment keeps a decoded line and does not decode it again.
        ParcelHelper.writeParcelable(dest, this.polyLine, flags);
        ParcelHelper.writeTypedList(dest, this.stopSequence);
        ParcelHelper.writeTypedList(dest, this.turnList);
        ParcelHelper.writeMap(dest, this.attributes);
        // Only the names are written; the looked-up caches are left out and rebuilt on demand
        // after unparceling.
        ParcelHelper.writeStringList(dest, this.trafficInfoNameList);
        ParcelHelper.writeStringList(dest, this.newsNameList);

    }

    /**
     * Reads the fields back in the order writeToParcel wrote them and overwrites every parceled
     * field, including the default start and end locations.
     */
    public void readFromParcel(Parcel in) {
        this.id = ParcelHelper.readLong(in);
        this.type = in.readString();
        this.distanceMeter = in.readLong();
        this.durationMinutes = in.readLong();
        // Each nested parcelable is read with its own class loader so the Parcel can instantiate
        // the concrete type.
        this.vehicle = (RouteLine) ParcelHelper.readParcelable(in, RouteLine.class.getClassLoader());
        this.mobilityProvider = in.readString();
        this.pathDescription = in.readString();
        this.locationFrom = (RouteLocation) ParcelHelper.readParcelable(in, RouteLocation.class.getClassLoader());
        this.locationTo = (RouteLocation) ParcelHelper.readParcelable(in, RouteLocation.class.getClassLoader());
        this.timePlanned = (TimeInterval) ParcelHelper.readParcelable(in, TimeInterval.class.getClassLoader());
        this.timeReal = (TimeInterval) ParcelHelper.readParcelable(in, TimeInterval.class.getClassLoader());
        this.text = in.readString();
        this.textIcon = in.readString();
        // Lists are rebuilt through the CREATOR of each element type.
        this.ticketList = ParcelHelper.readTypedList(in, Ticket.CREATOR);
        this.platformFrom = in.readString();
        this.platformTo = in.readString();
        this.isJustTextSegment = ParcelHelper.readBoolean(in);
        this.encodedPolyLine = in.readString();
        this.polyLine = (PolyLine) ParcelHelper.readParcelable(in, PolyLine.class.getClassLoader());
        this.stopSequence = ParcelHelper.readTypedList(in, RouteLocation.CREATOR);
        this.turnList = ParcelHelper.readTypedList(in, Turn.CREATOR);
        this.attributes = ParcelHelper.readMap(in, Object.class.getClassLoader());
        this.trafficInfoNameList = ParcelHelper.readStringList(in);
        this.newsNameList = ParcelHelper.readStringList(in);

    }

    /**
     * Required by the Android Parcelable contract and also passed to readTypedList when a Trip
     * restores its segment list.
     */
    public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {

        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    @Override
    public String toString() {
        return "Segment{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", distanceMeter=" + distanceMeter +
                ", durationMinutes=" + durationMinutes +
                ", vehicle=" + vehicle +
                ", mobilityProvider='" + mobilityProvider + '\'' +
                ", encodedPolyLine='" + encodedPolyLine + '\'' +
                ", polyLine=" + polyLine +
                ", turnList=" + turnList +
                ", pathDescription='" + pathDescription + '\'' +
                ", locationFrom=" + locationFrom +
                ", locationTo=" + locationTo +
                ", timePlanned=" + timePlanned +
                ", timeReal=" + timeReal +
                ", text='" + text + '\'' +
                ", textIcon='" + textIcon + '\'' +
                ", platformFrom='" + platformFrom + '\'' +
                ", platformTo='" + platformTo + '\'' +
                ", isJustTextSegment=" + isJustTextSegment +
                ", realtimeSupported=" + realtimeSupported +
                ", altitudeProfile='" + altitudeProfile + '\'' +
                ", attributes=" + attributes +
                ", trafficInfoNameList=" + trafficInfoNameList +
                ", newsNameList=" + newsNameList +
                ", trafficInfoCache=" + trafficInfoCache +
                ", newsCache=" + newsCache +
                ", stopSequence=" + stopSequence +
                ", ticketList=" + ticketList +
                '}';
    }

    // setter and getter

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(String type) {
        // a "change" segment only carries text
        if ("change".equals(type))
            this.isJustTextSegment = true;
        this.type = type;
    }

    public void setDistanceMeter(long distanceMeter) {
        this.distanceMeter = distanceMeter;
    }

    public long getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public RouteLine getVehicle() {
        return vehicle;
    }

    public void setVehicle(RouteLine vehicle) {
        this.vehicle = vehicle;
    }

    public void setMobilityProvider(String mobilityProvider) {
        this.mobilityProvider = mobilityProvider;
    }

    /**
     * Reads the phone entry from the vehicle's attribute map and converts it with toString.
     * Returns null when there is no vehicle, no attribute map or no phone key.
     */
    public String getPhone() {
        return vehicle != null && vehicle.getAttributes() != null && vehicle.getAttributes().containsKey("phone") ? vehicle.getAttributes().get("phone").toString() : null;
    }

    public String getDescription() {
        return pathDescription;
    }

    public RouteLocation getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(RouteLocation locationFrom) {
        this.locationFrom = locationFrom;
    }

    public RouteLocation getLocationTo() {
        return locationTo;
    }

    public void setLocationTo(RouteLocation locationTo) {
        this.locationTo = locationTo;
    }

    public TimeInterval getTimePlanned() {
        return timePlanned;
    }

    public void setTimePlanned(TimeInterval timePlanned) {
        this.timePlanned = timePlanned;
    }

    public TimeInterval getTimeReal() {
        return timeReal;
    }

    public void setTimeReal(TimeInterval timeReal) {
        this.timeReal = timeReal;
    }

    public void setTicketList(List<Ticket> ticketList) {
        this.ticketList = ticketList;
    }


    public List<Turn> getTurnList() {
        return turnList;
    }

    public void setTurnList(List<Turn> turnList) {
        this.turnList = turnList;
    }

    public boolean isJustTextSegment() {
        return isJustTextSegment;
    }


    /**
     * A name that is already present has its earlier value overwritten.
     */
    public void putAttribute(String name, Object value) {
        attributes.put(name, value);
    }


    public List<RouteLocation> getStopSequence() {
        return stopSequence;
    }

    public void setStopSequence(List<RouteLocation> stopSequence) {
        this.stopSequence = stopSequence;
    }

    public void setEncodedPolyLine(String encodedPolyLine) {
        this.encodedPolyLine = encodedPolyLine;
    }

    public void setPolyLine(PolyLine polyLine) {
        this.polyLine = polyLine;
    }

    /**
     * Decodes the encoded string only when no polyline is held, so a polyline set directly takes
     * precedence. The decoded result is kept and returned by later calls. Returns null when
     * neither form is set.
     */
    public PolyLine getPolyLine() {
        if(polyLine == null && encodedPolyLine != null) {
            polyLine = new PolyLine(encodedPolyLine);
        }
        return polyLine;
    }

    /**
     * Creates the list on first use and keeps duplicate names.
     */
    public void addTrafficInfoName(String trafficInfoName) {
        if (trafficInfoNameList == null) {
            trafficInfoNameList = new ArrayList<String>();
        }
        trafficInfoNameList.add(trafficInfoName);
    }

    /**
     * Delegates to loadTrafficInfo, so every call after the first returns the same cached list.
     */
    public List<TrafficInfo> getTrafficInfo() {
        return loadTrafficInfo();
    }

    // resolves the traffic info names once and caches the result
    private List<TrafficInfo> loadTrafficInfo() {
        List<TrafficInfo> trafficInfos;
        if (trafficInfoCache != null) {
            trafficInfos = trafficInfoCache;
        } else {
            // The cache is created before the lookup, so with no names, an empty provider or no
            // matches the empty list still stays and later calls do not query the provider again.
            // Names added after this point do not reach the cache. Example: names a and b with
            // only a found give a one-element cache.
            trafficInfoCache = new ArrayList<TrafficInfo>();
            if (trafficInfoNameList != null && TrafficInfoProvider.hasEntries()) {
                for (String trafficInfoName : trafficInfoNameList) {
                    TrafficInfo ti = TrafficInfoProvider.findByName(trafficInfoName);
                    // Names the provider cannot find are skipped without error.
                    if (ti != null) {
                        trafficInfoCache.add(ti);
                    }
                }
            }
            trafficInfos = trafficInfoCache;
        }
        return trafficInfos;
    }

    public List<String> getTrafficInfoNameList() {
        return trafficInfoNameList;
    }

    /**
     * Same pattern as addTrafficInfoName: the list is created lazily and duplicates are kept.
     */
    public void addNewsName(String newsName) {
        if (newsNameList == null) {
            newsNameList = new ArrayList<String>();
        }
        newsNameList.add(newsName);
    }

    public List<News> getNews() {
        return loadNews();
    }

    // resolves the news names once and caches the result
    private List<News> loadNews() {
        List<News> newsList;

        if (newsCache != null) {
            newsList = newsCache;
        } else {
            // As with traffic info, the cache is fixed on the first call, even when it ends up
            // empty.
            newsCache = new ArrayList<News>();
            if (newsNameList != null && NewsProvider.hasEntries()) {
                for (String newsName : newsNameList) {
                    News news = NewsProvider.findByName(newsName);
                    if (news != null) {
                        newsCache.add(news);
                    }
                }
            }
            newsList = newsCache;
        }
        return newsList;
    }

    /**
     * Returns the raw names, or null when none were added or read from a parcel.
     */
    public List<String> getNewsNameList() {
        return newsNameList;
    }

}
