/*
 * Getter-only serializable holder. The nested departures, lists and attributes may each be null,
 * and the boxed Boolean flags must be null-checked before use in a condition, since unboxing null
 * throws NullPointerException.
 */
package com.quavatra.brivel.json.response.monitor;

import com.quavatra.brivel.enums.EnumVehicle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A line at a monitored stop with its departures, or an entry of the line list (there with
 * usableAsFavourite and the municipality id in attributes.mId). Every field may be null.
 */
public class JsonResponseLine implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String towards;
    private String from;
    private String direction;
    private String platform;
    private Boolean trafficjam;
    private Boolean barrierFree;
    private Boolean realtimeSupported;
    private Boolean usableAsFavourite;
    /**
     * Null when absent; switching on a null enum throws NullPointerException.
     */
    private EnumVehicle type;
    /**
     * May be null, so check before reading the departure times.
     */
    private JsonResponseDepartures departures;
    /**
     * Hold names only; either list may be null or empty, and matching a name to an object is left
     * to the caller.
     */
    private List<String> refTrafficInfoNames;
    private List<String> refNewsNames;
    /**
     * Untyped values keyed by name; cast each one and expect null for absent keys.
     */
    private HashMap<String, Object> attributes;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTowards() {
        return towards;
    }

    public String getFrom() {
        return from;
    }

    public String getDirection() {
        return direction;
    }

    public String getPlatform() {
        return platform;
    }

    public Boolean getTrafficjam() {
        return trafficjam;
    }

    public Boolean getBarrierFree() {
        return barrierFree;
    }

    public Boolean getRealtimeSupported() {
        return realtimeSupported;
    }

    public Boolean getUsableAsFavourite() {
        return usableAsFavourite;
    }

    public EnumVehicle getType() {
        return type;
    }

    public JsonResponseDepartures getDepartures() {
        return departures;
    }

    public List<String> getRefTrafficInfoNames() {
        return refTrafficInfoNames;
    }

    public List<String> getRefNewsNames() {
        return refNewsNames;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
