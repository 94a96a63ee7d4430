/*
 * Describes one network plan: its id, title and municipality id, a center point and zoom level,
 * optional width and height, a plan type and the list of SensibleMapPoint entries placed on it.
 * The class is both Parcelable and Java Serializable. writeToParcel and readFromParcel handle the
 * fields in the same fixed order. The enum travels through Java serialization and the point list
 * through ParcelHelper.
 */
package com.quavatra.android.brivel.entities.stopandline;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavatra.android.brivel.entities.common.IParcelable;
import com.quavatra.brivel.enums.EnumNetworkPlan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetworkPlan implements IParcelable, Serializable {

    private long   id;
    private String title;
    private long   municipalityId;

    /**
     * Primitive floats default to 0 when never set, unlike width and height, which stay null.
     */
    private float centerX;
    private float centerY;
    private float zoom;

    /**
     * Boxed so a missing size can stay null; callers of getWidth and getHeight must check before
     * unboxing.
     */
    private Float width;
    private Float height;

    private EnumNetworkPlan type;

    /**
     * Starts as an empty list, but setSensibleMapPoints and readFromParcel swap in another list.
     * The getter returns the stored list itself, so edits made through it change this plan.
     */
    private List<SensibleMapPoint> sensibleMapPoints = new ArrayList<>();

    public NetworkPlan() { }

    public NetworkPlan(Parcel in) {
        readFromParcel(in);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getMunicipalityId() {
        return municipalityId;
    }

    public void setMunicipalityId(long municipalityId) {
        this.municipalityId = municipalityId;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public EnumNetworkPlan getType() {
        return type;
    }

    public void setType(EnumNetworkPlan type) {
        this.type = type;
    }

    public void setSensibleMapPoints(List<SensibleMapPoint> sensibleMapPoints) {
        this.sensibleMapPoints = sensibleMapPoints;
    }

    public List<SensibleMapPoint> getSensibleMapPoints() {
        return sensibleMapPoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // Reads must follow writeToParcel field by field: long, string, long, three floats, two
        // values, a serializable and the list. A mismatch misreads everything after it.
        id = in.readLong();
        title = in.readString();
        municipalityId = in.readLong();
        centerX = in.readFloat();
        centerY = in.readFloat();
        zoom = in.readFloat();
        // Stores null if the sender's width or height was null.
        width = (Float) in.readValue(Float.class.getClassLoader());
        height = (Float) in.readValue(Float.class.getClassLoader());
        // Cast back to EnumNetworkPlan from the Serializable written by writeSerializable.
        type = (EnumNetworkPlan) in.readSerializable();
        // The list entries are resolved with SensibleMapPoint's class loader.
        sensibleMapPoints = ParcelHelper.readList(in, SensibleMapPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(municipalityId);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(zoom);
        // writeValue accepts the boxed width and height, including null.
        dest.writeValue(width);
        dest.writeValue(height);
        dest.writeSerializable(type);
        ParcelHelper.writeList(dest, sensibleMapPoints);
    }

    @Override
    public String toString() {
        return "NetworkPlan{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", municipalityId=" + municipalityId +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", zoom=" + zoom +
                ", width=" + width +
                ", height=" + height +
                ", type=" + type +
                ", sensibleMapPoints=" + sensibleMapPoints +
                '}';
    }

    /**
     * Android recreates a NetworkPlan through this field, by way of the Parcel constructor and
     * readFromParcel.
     */
    public static final Parcelable.Creator<NetworkPlan> CREATOR = new Parcelable.Creator<NetworkPlan>() {

        @Override
        public NetworkPlan createFromParcel(Parcel in) {
            return new NetworkPlan(in);
        }

        @Override
        public NetworkPlan[] newArray(int size) {
            return new NetworkPlan[size];
        }

    };

}
