/*
 * Serializable data holder for one segment, with getters only. Nested values use the feature,
 * time, vehicle and ticket types, so Java serialization of a segment succeeds only if each of
 * those is Serializable too. Every field is boxed or an object, so a missing key stays null.
 */
package com.quavatra.brivel.json;

import com.quavatra.brivel.json.feature.JsonFeature;
import com.quavatra.brivel.json.feature.JsonFeatureCollection;
import com.quavatra.brivel.json.response.ticket.JsonResponseTicket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One leg of a trip: its end points, times, vehicle and path. The path comes as an encoded polyline
 * (attributes.polyline or pathEncodedPolyline) or, failing both, as the LineString of pathPolygon.
 */
public class JsonSegment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Long here, while JsonTrip uses Number for the same kind of value, so moving a value between
     * the two needs explicit conversion.
     */
    private Long distanceMeter;
    private Long durationMinutes;
    private JsonFeature locationFrom;
    private JsonFeature locationTo;
    /**
     * The planned and real-time intervals are separate objects and either may be null, so check
     * each before reading its start or end.
     */
    private JsonTime timePlanned;
    private JsonTime timeReal;
    private String type;
    private JsonVehicle vehicle;
    private String mobilityProvider;
    /**
     * The turns along the way, one feature each.
     */
    private JsonFeatureCollection pathDescription;
    /**
     * These lists may each be null, not only empty; iterate only after a null check.
     */
    private List<JsonFeature> stopSequence;
    private List<JsonResponseTicket> tickets;
    private List<String> refTrafficInfoNames;
    private List<String> refNewsNames;
    /**
     * Holds polyline, plans (depMap, arrMap), footnotes, phone and info.
     */
    private HashMap<String, Object> attributes;
    private String pathEncodedPolyline;
    private JsonFeature pathPolygon;

    public Long getId() {
        return id;
    }

    public Long getDistanceMeter() {
        return distanceMeter;
    }

    public Long getDurationMinutes() {
        return durationMinutes;
    }

    public JsonFeature getLocationFrom() {
        return locationFrom;
    }

    public JsonFeature getLocationTo() {
        return locationTo;
    }

    public JsonTime getTimePlanned() {
        return timePlanned;
    }

    public JsonTime getTimeReal() {
        return timeReal;
    }

    public String getType() {
        return type;
    }

    public JsonVehicle getVehicle() {
        return vehicle;
    }

    public String getMobilityProvider() {
        return mobilityProvider;
    }

    public JsonFeatureCollection getPathDescription() {
        return pathDescription;
    }

    public List<JsonFeature> getStopSequence() {
        return stopSequence;
    }

    public List<JsonResponseTicket> getTickets() {
        return tickets;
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

    public String getPathEncodedPolyline() {
        return pathEncodedPolyline;
    }

    public JsonFeature getPathPolygon() {
        return pathPolygon;
    }
}
