/*
 * Serializable holder for one trip, whose legs are JsonSegment objects in segments. It exposes
 * getters only, and all fields are boxed or objects, so absent values stay null.
 */
package com.quavatra.brivel.json;

import com.quavatra.brivel.enums.EnumModality;
import com.quavatra.brivel.json.response.ticket.JsonResponseTicket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One trip of a route answer. A description of "first" or "last" marks the first or last trip of the
 * day; segments, tickets and attributes may each be null.
 */
public class JsonTrip implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A plain String, so compare it with equals; == compares references and may fail for equal
     * text.
     */
    private String description;
    private EnumModality modality;
    /**
     * Number, unlike the Long on JsonSegment, so the value may be fractional; read it with
     * intValue or doubleValue as needed.
     */
    private Number distanceMeter;
    private Number durationMinutes;
    private JsonTime timePlanned;
    private List<JsonResponseTicket> tickets;
    private HashMap<String, Object> attributes;
    /**
     * May be null; a trip then has no legs to iterate.
     */
    private List<JsonSegment> segments;

    public Long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public EnumModality getModality() {
        return modality;
    }

    public Number getDistanceMeter() {
        return distanceMeter;
    }

    public Number getDurationMinutes() {
        return durationMinutes;
    }

    public JsonTime getTimePlanned() {
        return timePlanned;
    }

    public List<JsonResponseTicket> getTickets() {
        return tickets;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public List<JsonSegment> getSegments() {
        return segments;
    }
}
