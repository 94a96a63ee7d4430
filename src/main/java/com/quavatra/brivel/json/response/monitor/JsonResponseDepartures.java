/*
 * Groups departure data for a response: a list of JsonResponseDeparture entries plus separate
 * first and last records of type JsonResponseFirstLastDeparture. No code ties the list to the
 * first and last fields, so each of the three is set on its own.
 */
package com.quavatra.brivel.json.response.monitor;

import java.io.Serializable;
import java.util.List;

public class JsonResponseDepartures implements Serializable {

	private static final long serialVersionUID = 4534201127327757172L;

	/**
	 * Despite the singular name, this holds the whole list, and it is null until set.
	 */
	private List<JsonResponseDeparture> departure;
	private JsonResponseFirstLastDeparture firstDeparture;
	private JsonResponseFirstLastDeparture lastDeparture;

	public List<JsonResponseDeparture> getDeparture() {
		return this.departure;
	}

	public void setDeparture(List<JsonResponseDeparture> departure) {
		this.departure = departure;
	}

	public JsonResponseFirstLastDeparture getFirstDeparture() {
		return this.firstDeparture;
	}

	public void setFirstDeparture(JsonResponseFirstLastDeparture firstDeparture) {
		this.firstDeparture = firstDeparture;
	}

	public JsonResponseFirstLastDeparture getLastDeparture() {
		return this.lastDeparture;
	}

	public void setLastDeparture(JsonResponseFirstLastDeparture lastDeparture) {
		this.lastDeparture = lastDeparture;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return JsonResponseDepartures.serialVersionUID;
	}

	@Override
	public String toString() {
		// Builds its text from the toString of the list and of both nested records.
		return "JsonResponseDepartures [departure=" + this.departure + ", firstDeparture="
				+ this.firstDeparture + ", lastDeparture=" + this.lastDeparture + "]";
	}

}
