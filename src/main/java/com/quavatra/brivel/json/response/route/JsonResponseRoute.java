/*
 * Serializable route response that carries the start and end locations, optional via points, the
 * computed trips, tickets, a status string, user id and password fields, and an open attribute
 * map. Most accessors simply read and write fields. The exception is getAttributes, which creates
 * an empty map on first access so callers can add entries without a null check.
 */
package com.quavatra.brivel.json.response.route;

import com.quavatra.brivel.json.JsonTrip;
import com.quavatra.brivel.json.feature.JsonFeature;
import com.quavatra.brivel.json.feature.JsonFeatureCollection;
import com.quavatra.brivel.json.response.ticket.JsonResponseTicket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class JsonResponseRoute implements Serializable {

	private static final long serialVersionUID = 4498989668682685278L;

	private Long id;
	/**
	 * This field and routeId differ only in letter case and are separate fields with their own
	 * accessors, so setting one leaves the other unchanged.
	 */
	private Long routeid;
	private Long routeId;
	private String status;
	private String userId;
	private String pwd;

	private JsonFeature locationFrom;
	private JsonFeature locationTo;

	/**
	 * Kept as a feature collection, unlike the single features used for the start and end
	 * locations.
	 */
	private JsonFeatureCollection locationViaPoints;

	private List<JsonTrip> trips;

	private List<JsonResponseTicket> tickets;

	private HashMap<String, Object> attributes;

	public Long getRouteId() {
		return this.routeId;
	}

	public void setRouteId(Long routeId) {
		this.routeId = routeId;
	}

	public Long getRouteid() {
		return this.routeid;
	}

	public void setRouteid(Long routeid) {
		this.routeid = routeid;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public JsonFeature getLocationFrom() {
		return this.locationFrom;
	}

	public void setLocationFrom(JsonFeature locationFrom) {
		this.locationFrom = locationFrom;
	}

	public JsonFeature getLocationTo() {
		return this.locationTo;
	}

	public void setLocationTo(JsonFeature locationTo) {
		this.locationTo = locationTo;
	}

	public JsonFeatureCollection getLocationViaPoints() {
		return this.locationViaPoints;
	}

	public void setLocationViaPoints(JsonFeatureCollection locationViaPoints) {
		this.locationViaPoints = locationViaPoints;
	}

	public List<JsonTrip> getTrips() {
		return this.trips;
	}

	public void setTrips(List<JsonTrip> trips) {
		this.trips = trips;
	}

	public HashMap<String, Object> getAttributes() {
		// Lazily created: the first call stores a new empty HashMap, so later calls return that
		// same instance and any entries added to it persist. Calling setAttributes(null) brings
		// back this lazy path.
		if (this.attributes == null) {
			this.attributes = new HashMap<>();
		}
		return this.attributes;
	}

	public void setAttributes(HashMap<String, Object> attributes) {
		this.attributes = attributes;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<JsonResponseTicket> getTickets() {
		return this.tickets;
	}

	public void setTickets(List<JsonResponseTicket> tickets) {
		this.tickets = tickets;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return this.pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String toString() {
		// Prints every field, including pwd, and reads attributes directly, so it shows null
		// instead of creating the map.
		return "JsonResponseRoute{" + "id=" + this.id + ", routeid=" + this.routeid + ", routeId=" + this.routeId + ", status='" + this.status + '\'' + ", userId='" + this.userId + '\'' + ", pwd='"
				+ this.pwd + '\'' + ", locationFrom=" + this.locationFrom + ", locationTo=" + this.locationTo + ", locationViaPoints=" + this.locationViaPoints + ", trips=" + this.trips + ", tickets="
				+ this.tickets + ", attributes=" + this.attributes + '}';
	}
}
