/*
 * Describes one vehicle's current state: its number, a location as a JsonFeature, a countdown, a
 * difference value, a line name and a free-form map of extra named values. It is serializable and
 * purely a data holder. Accessors assign and return references unchanged, and toString prints
 * every field, passing the map to HashMap's own toString.
 */
package com.quavatra.brivel.json.response.vehicleStatus;

import com.quavatra.brivel.json.feature.JsonFeature;

import java.io.Serializable;
import java.util.HashMap;

public class JsonResponseVehicleStatus  implements Serializable {
    private static final long serialVersionUID = 1L;

    //==============================================================================================
    //                                     Attributes
    //==============================================================================================
    private Integer vehicleNumber;
    private JsonFeature location;
    private Integer countdown;
    private Integer difference;
    private String lineName;
    /**
     * Printed through HashMap.toString in unspecified order, e.g. {a=1, b=2}; unlike the cancel
     * and order holders, no line break or per-entry brackets are added, and a null map prints as
     * null.
     */
    private HashMap<String, Object> attributes;

    //==============================================================================================
    //                                     Access Methods
    //==============================================================================================


    public Integer getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(Integer vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public JsonFeature getLocation() {
        return location;
    }

    public void setLocation(JsonFeature location) {
        this.location = location;
    }

    public Integer getCountdown() {
        return countdown;
    }

    public void setCountdown(Integer countdown) {
        this.countdown = countdown;
    }

    public Integer getDifference() {
        return difference;
    }

    public void setDifference(Integer difference) {
        this.difference = difference;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    /**
     * Stores the caller's map itself, so entries the caller adds to it later also appear here.
     */
    public void setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        // Prints location first and vehicleNumber near the end, not in declaration order; the
        // location text comes from JsonFeature's own toString.
        return "JsonResponseVehicleStatus{" +
                "location=" + location +
                ", countdown=" + countdown +
                ", difference=" + difference +
                ", lineName='" + lineName + '\'' +
                ", vehicleNumber=" + vehicleNumber +
                ", attributes=" + attributes +
                '}';
    }
}
