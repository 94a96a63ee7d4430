/*
 * Serializable record of one departure time and vehicle that serves as the first and last
 * departure in JsonResponseDepartures; it has the same fields as JsonResponseDeparture but is a
 * separate type, so the two cannot be swapped.
 */
package com.quavatra.brivel.json.response.monitor;

import com.quavatra.brivel.json.JsonVehicle;

import java.io.Serializable;

public class JsonResponseFirstLastDeparture implements Serializable {

	private static final long serialVersionUID = -3942902689543300242L;

	private JsonResponseDepartureTime departureTime;
	private JsonVehicle vehicle;

	public JsonResponseDepartureTime getDepartureTime() {
		return this.departureTime;
	}

	public void setDepartureTime(JsonResponseDepartureTime departureTime) {
		this.departureTime = departureTime;
	}

	public JsonVehicle getVehicle() {
		return this.vehicle;
	}

	public void setVehicle(JsonVehicle vehicle) {
		this.vehicle = vehicle;
	}

	@Override
	public String toString() {
		return "JsonResponseFirstLastDeparture [departureTime=" + this.departureTime + ", vehicle="
				+ this.vehicle + "]";
	}

}
