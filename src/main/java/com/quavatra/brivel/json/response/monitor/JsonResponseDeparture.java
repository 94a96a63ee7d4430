/*
 * Serializable pair of a departure time and the vehicle serving it, used as one entry in the
 * departures list of JsonResponseDepartures; both fields start null and are filled through the
 * setters.
 */
package com.quavatra.brivel.json.response.monitor;

import com.quavatra.brivel.json.JsonVehicle;

import java.io.Serializable;

public class JsonResponseDeparture implements Serializable {

	private static final long serialVersionUID = 1432134890510703702L;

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

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return JsonResponseDeparture.serialVersionUID;
	}

	@Override
	public String toString() {
		// The output begins with the JsonResponseDepartureDetail prefix rather than the class
		// name, so log searches must use that prefix.
		return "JsonResponseDepartureDetail [departureTime=" + this.departureTime + ", vehicle="
				+ this.vehicle + "]";
	}

}
