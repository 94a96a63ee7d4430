/*
 * Holds one transit line's data (identifier, naming, vehicle type, operator, direction, real-time
 * and favourite flags and a free-form attribute map) and moves it between Android components
 * through a Parcel. writeToParcel and readFromParcel handle the fields in one fixed order. The
 * Parcel constructor and CREATOR both go through readFromParcel, so the two methods must change
 * together. The boxed id, the two flags and the map go through ParcelHelper rather than plain
 * Parcel calls.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.HashMap;
import java.util.Map;

public class Line implements IParcelable {

    /**
     * Boxed and read back through ParcelHelper.readNullableLong; the 0 start value lets getId
     * unbox it on a Line built with the no-argument constructor.
     */
    private Long id = 0L;
    private String name;
    private String title;
    private String description;
    /**
     * Starts as other rather than null until setType or readFromParcel replaces it.
     */
    private EnumVehicle type = EnumVehicle.other;
    private String provider;
    private String direction;
    /**
     * Boxed so an absent value stays distinct from false. getRealtimeEnabled folds null into
     * false, while getUsableAsFavourite hands the boxed value, possibly null, to the caller.
     */
    private Boolean realtimeEnabled;
    private Boolean usableAsFavourite;
    /**
     * Starts empty, but setAttributes and readFromParcel replace the whole map. getAttributes
     * returns this same instance, so callers who edit it change the Line.
     */
    private Map<String, Object> attributes = new HashMap<>();

    public Line() { }

    public Line(Parcel in) { readFromParcel(in); }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public EnumVehicle getType() {
        return type;
    }

    public void setType(EnumVehicle type) {
        this.type = type;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * A line without a value (not set, or none sent by the server) counts as without real time.
     */
    public boolean getRealtimeEnabled() {
        return NullSafe.getBooleanOrFalse(realtimeEnabled);
    }

    public void setRealtimeEnabled(Boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
    }

    public Boolean getUsableAsFavourite() {
        return usableAsFavourite;
    }

    public void setUsableAsFavourite(Boolean usableAsFavourite) {
        this.usableAsFavourite = usableAsFavourite;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * True only for ptTrain, ptTrainR and ptBusRegion; every other type, and a null type, gives
     * false.
     */
    public boolean isRailBound() {
        return type == EnumVehicle.ptTrain || type == EnumVehicle.ptTrainR || type == EnumVehicle.ptBusRegion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this exact order and readFromParcel reads them back in the same
        // order. Adding, removing or reordering a field on one side only shifts every later read
        // onto the wrong bytes.
        ParcelHelper.writeNullableLong(dest, id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        // The enum goes through Java serialization, which readFromParcel undoes with
        // readSerializable and a cast to EnumVehicle.
        dest.writeSerializable(type);
        dest.writeString(provider);
        dest.writeString(direction);
        ParcelHelper.writeNullableBoolean(dest, realtimeEnabled);
        ParcelHelper.writeNullableBoolean(dest, usableAsFavourite);
        ParcelHelper.writeMap(dest, attributes);
    }

    public void readFromParcel(Parcel in) {
        id = ParcelHelper.readNullableLong(in);
        name = in.readString();
        title = in.readString();
        description = in.readString();
        type = (EnumVehicle) in.readSerializable();
        provider = in.readString();
        direction = in.readString();
        realtimeEnabled = ParcelHelper.readNullableBoolean(in);
        usableAsFavourite = ParcelHelper.readNullableBoolean(in);
        attributes = ParcelHelper.readMap(in, Object.class.getClassLoader());
    }

    @Override
    public String toString() {
        // Prints the raw boxed fields, so unset flags show as null rather than false.
        return "Line{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", provider='" + provider + '\'' +
                ", direction='" + direction + '\'' +
                ", realtimeEnabled=" + realtimeEnabled +
                ", isUsableAsFavourite=" + usableAsFavourite +
                ", attributes=" + attributes +
                '}';
    }

    /**
     * Android looks up this static field by name to rebuild a Line; createFromParcel goes through
     * the Parcel constructor and so through readFromParcel.
     */
    public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel in) { return new Line(in); }

        @Override
        public Line[] newArray(int size) { return new Line[size]; }
    };

}
