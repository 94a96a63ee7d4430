/*
 * Serializable data holder with getters only, so its fields are filled by whatever deserializes
 * the JSON. Every value is boxed or an object, so missing keys stay null instead of defaulting to
 * zero or false.
 */
package com.quavatra.brivel.json;

import com.quavatra.brivel.enums.EnumTurnManeuvre;
import com.quavatra.brivel.enums.EnumTurnStreetType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Properties of a feature: names and municipality of a place, its kind in type, and for turn
 * features of a route path the distance, manoeuvre and street type. Every field may be null.
 */
public class JsonProperties implements Serializable {

    /**
     * Fixed at 1, so stored instances still deserialize only while the fields stay compatible;
     * change it when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String title;
    private String municipality;
    /**
     * Boxed Long: compare ids with equals, since == compares references outside the small cached
     * range.
     */
    private Long municipalityId;
    private String type;
    /**
     * Timestamp in the form yyyy-MM-dd'T'HH:mm:ss.SSSZ.
     */
    private String time;
    private String from;
    private String gate;
    private String postcode;
    /**
     * Number rather than Long, so callers must not assume an integer type and should read it
     * through intValue or doubleValue.
     */
    private Number distanceMeter;
    private EnumTurnManeuvre manoeuvre;
    /**
     * Both enum fields may be null; switching on a null enum throws NullPointerException.
     */
    private EnumTurnStreetType streetType;
    /**
     * May be null as well as empty; check before iterating.
     */
    private List<JsonVehicle> vehicleList;
    /**
     * Free-form values such as rbl, relatedLines or direction; numbers arrive as Double.
     */
    private HashMap<String, Object> attributes;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getMunicipality() {
        return municipality;
    }

    public Long getMunicipalityId() {
        return municipalityId;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getGate() {
        return gate;
    }

    public String getPostcode() {
        return postcode;
    }

    public Number getDistanceMeter() {
        return distanceMeter;
    }

    public EnumTurnManeuvre getManoeuvre() {
        return manoeuvre;
    }

    public EnumTurnStreetType getStreetType() {
        return streetType;
    }

    public List<JsonVehicle> getVehicleList() {
        return vehicleList;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
