/*
 * Serializable response for one stop. It holds the stop location as a JsonFeature, the lines
 * serving the stop, an open attribute map, the names of related traffic-info and news items, and a
 * list of next stops. Every field is a plain reference that the accessors read and write with no
 * defaults, so each getter returns null until its setter runs.
 */
package com.quavatra.brivel.json.response.monitor;

import com.quavatra.brivel.json.feature.JsonFeature;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * JsonMonitor response is a departure from a stop. POJO representing a json
 * object for a monitor response.
 */
public class JsonResponseMonitor implements Serializable {

	private static final long serialVersionUID = 8095882895732598133L;

	private Long id;
	private JsonFeature locationStop;
	private List<JsonResponseLine> lines;
	/**
	 * The field is declared as HashMap rather than Map, so setAttributes only accepts a HashMap,
	 * and its values are plain Object that readers must cast.
	 */
	private HashMap<String, Object> attributes;
	/**
	 * Holds names only, not the referenced traffic-info objects themselves.
	 */
	private List<String> refTrafficInfoNames;
	/**
	 * Holds names only, not the referenced news objects themselves.
	 */
	private List<String> refNewsNames;
	private List<String> nextStops;

	public List<String> getNextStops() {
		return this.nextStops;
	}

	public void setNextStops(List<String> nextStops) {
		this.nextStops = nextStops;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return JsonResponseMonitor.serialVersionUID;
	}

	/**
	 * @return the refTrafficInfoNames
	 */
	public List<String> getRefTrafficInfoNames() {
		return this.refTrafficInfoNames;
	}

	/**
	 * @param refTrafficInfoNames the refTrafficInfoNames to set
	 */
	public void setRefTrafficInfoNames(List<String> refTrafficInfoNames) {
		this.refTrafficInfoNames = refTrafficInfoNames;
	}

	/**
	 * @return the refNewsNames
	 */
	public List<String> getRefNewsNames() {
		return this.refNewsNames;
	}

	/**
	 * @param refNewsNames the refNewsNames to set
	 */
	public void setRefNewsNames(List<String> refNewsNames) {
		this.refNewsNames = refNewsNames;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public JsonFeature getLocationStop() {
		return this.locationStop;
	}

	public void setLocationStop(JsonFeature locationStop) {
		this.locationStop = locationStop;
	}

	public List<JsonResponseLine> getLines() {
		return this.lines;
	}

	public void setLines(List<JsonResponseLine> lines) {
		this.lines = lines;
	}

	public HashMap<String, Object> getAttributes() {
		return this.attributes;
	}

	public void setAttributes(HashMap<String, Object> attributes) {
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		// Prints every instance field, and nested lists and the feature print through their own
		// toString.
		return "JsonResponseMonitor{" + "id=" + this.id + ", locationStop=" + this.locationStop
				+ ", lines=" + this.lines + ", attributes=" + this.attributes
				+ ", refTrafficInfoNames=" + this.refTrafficInfoNames + ", refNewsNames="
				+ this.refNewsNames + ", nextStops=" + this.nextStops + '}';
	}

}
