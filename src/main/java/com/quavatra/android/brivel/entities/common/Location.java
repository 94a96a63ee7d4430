/*
 * Base entity for every place the app shows or routes to, shared by stops, POIs, addresses and
 * pseudo positions, which differ only by the type string. It goes through a Parcel field by field,
 * with nullable Long, geo point and attribute map handled by ParcelHelper, so writeToParcel and
 * readFromParcel must stay in step. Identity for equals and hashCode rests on descriptive fields,
 * not on the id, so the same place from different sources collapses into one entry in sets and
 * maps. The copy constructor copies references only.
 */
package com.quavatra.android.brivel.entities.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * A place the app shows or routes to: a stop, a POI, an address or a pseudo location (current or
 * chosen position). Base of Stop, RouteLocation and PoiLocation.
 */
public class Location implements IParcelable {

    /**
     * Values for the type field; the class itself never checks that type holds one of them.
     */
    public static final String TYPE_STOP = "stop";
    public static final String TYPE_POI = "poi";
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_CLUSTER = "cluster";
    public static final String TYPE_POI_DETAILED = "poi_detailed";
    public static final String TYPE_CURRENT_LOCATION = "currentlocation";
    public static final String TYPE_DYNAMIC = "dynamic";
    public static final String TYPE_LIMITED = "limited";
    public static final String TYPE_OPTIONAL = "optional";
    /** The type searches are limited to when POIs are not wanted. */
    public static final String NON_POI_TYPE = TYPE_STOP;
    /**
     * Same string as NON_POI_TYPE, so both name "stop".
     */
    public static final String DEFAULT_TYPE = TYPE_STOP;
    /** The POI category of the stops. */
    public static final Long STOP_CATEGORY = 13177L;

    /**
     * Kept as a String; the Long overload of setId converts to decimal text.
     */
    private String id;
    private String name;
    private String title;
    private String description;
    private String type;
    private String municipality;
    private Long municipalityId;
    private String status;
    private String relatedLines;
    private GeoPoint geoPoint;
    private Map<String, Object> attributes;

    public Location() {
    }

    /**
     * Leaves id, description, status, municipalityId, geoPoint and attributes null.
     */
    public Location(String name, String title, String municipality, String type) {
        this.name = name;
        this.title = title;
        this.municipality = municipality;
        this.type = type;
    }

    public Location(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A copy of the given location's fields; the geo point and attributes are shared.
     */
    public Location(Location other) {
        this.id = other.id;
        this.name = other.name;
        this.title = other.title;
        this.description = other.description;
        this.type = other.type;
        this.municipality = other.municipality;
        this.municipalityId = other.municipalityId;
        this.status = other.status;
        this.relatedLines = other.relatedLines;
        this.geoPoint = other.geoPoint;
        this.attributes = other.attributes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(Long id) {
        // For example 42L becomes "42"; a null Long gives a null id instead of the text "null".
        this.id = id != null ? id.toString() : null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMunicipality() {
        return municipality;
    }

    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    public Long getMunicipalityId() {
        return municipalityId;
    }

    public void setMunicipalityId(Long municipalityId) {
        this.municipalityId = municipalityId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelatedLines() {
        return relatedLines;
    }

    public void setRelatedLines(String relatedLines) {
        this.relatedLines = relatedLines;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is mirrored by readFromParcel; inserting a field means changing both at the
        // same spot.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(municipality);
        // Written with writeValue so a null municipalityId survives; dest.writeLong could not take
        // null.
        ParcelHelper.writeLong(dest, municipalityId);
        dest.writeString(status);
        dest.writeString(relatedLines);
        // geoPoint may be null; writeParcelable records its class so the reader can rebuild it.
        ParcelHelper.writeParcelable(dest, geoPoint, flags);
        // Every value in attributes must be a type Parcel.writeValue supports, or writing throws
        // at run time.
        ParcelHelper.writeMap(dest, attributes);
    }

    @Override
    public void readFromParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        municipality = in.readString();
        municipalityId = ParcelHelper.readLong(in);
        status = in.readString();
        relatedLines = in.readString();
        // The GeoPoint class loader is passed so the class name written by writeParcelable can be
        // resolved.
        geoPoint = ParcelHelper.readParcelable(in, GeoPoint.class.getClassLoader());
        // Reads with Location's class loader, which must be able to load the attribute values'
        // classes.
        attributes = ParcelHelper.readMap(in, Location.class.getClassLoader());
    }

    /**
     * Two locations are equal when name, title, type and municipality agree, so the same place
     * found in several stores counts once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Location)) return false;
        Location other = (Location) o;
        // municipalityId is compared as well; id, description, status, relatedLines, geoPoint and
        // attributes are ignored, so two entries with different ids but the same name, title, type
        // and municipality are equal.
        return equal(name, other.name) && equal(title, other.title) && equal(type, other.type)
                && equal(municipality, other.municipality) && equal(municipalityId, other.municipalityId);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // municipalityId is left out of the hash; this stays consistent with equals, because equal
        // locations always agree on the four hashed fields.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (municipality != null ? municipality.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows id and geoPoint for debugging, even though neither takes part in equality.
        return "Location{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", municipality='" + municipality + '\'' +
                ", geoPoint=" + geoPoint +
                '}';
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {

        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
