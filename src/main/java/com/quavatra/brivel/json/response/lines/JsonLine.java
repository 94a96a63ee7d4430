/*
 * Serializable holder that pairs a list of line details with a mobility provider name through
 * plain getters and setters.
 */
package com.quavatra.brivel.json.response.lines;

import java.io.Serializable;
import java.util.List;

public class JsonLine implements Serializable {

	private static final long serialVersionUID = 1297058921840458154L;

	/**
	 * Stays null until setLineDetails runs, and the setter keeps the caller's list reference.
	 */
	private List<JsonLineDetail> lineDetails;
	private String mobilityProvider;

	public List<JsonLineDetail> getLineDetails() {
		return this.lineDetails;
	}

	public void setLineDetails(List<JsonLineDetail> lineDetails) {
		this.lineDetails = lineDetails;
	}

	public String getMobilityProvider() {
		return this.mobilityProvider;
	}

	public void setMobilityProvider(String mobilityProvider) {
		this.mobilityProvider = mobilityProvider;
	}

	@Override
	public String toString() {
		return "JsonLine{" + "lineDetails=" + this.lineDetails + ", mobilityProvider='"
				+ this.mobilityProvider + '\'' + '}';
	}
}
