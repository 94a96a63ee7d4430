/*
 * Serializable getter-only holder; the boxed Boolean flags and the enum type may each be null.
 */
package com.quavatra.brivel.json;

import com.quavatra.brivel.enums.EnumVehicle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The vehicle of a departure, of a route segment or of a line serving a POI. A missing type is read as
 * other by the converters.
 */
public class JsonVehicle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String towards;
    private String direction;
    private String provider;
    /**
     * Unboxing a null flag in a condition throws NullPointerException, so check it first.
     */
    private Boolean barrierFree;
    private Boolean realtimeSupported;
    /**
     * Null when absent; switching on it without a null check throws NullPointerException.
     */
    private EnumVehicle type;
    /**
     * Holds for example colourbackground and colourtext.
     */
    private HashMap<String, Object> attributes;

    public String getName() {
        return name;
    }

    public String getTowards() {
        return towards;
    }

    public String getDirection() {
        return direction;
    }

    public String getProvider() {
        return provider;
    }

    public Boolean getBarrierFree() {
        return barrierFree;
    }

    public Boolean getRealtimeSupported() {
        return realtimeSupported;
    }

    public EnumVehicle getType() {
        return type;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
