/*
 * Serializable summary of a municipality: its id and title, plus two flags saying whether it has
 * lines and whether it has network plans.
 */
package com.quavatra.brivel.json.response.networkplan;

import java.io.Serializable;

public class JsonResponseMunicipality implements Serializable {

	private static final long serialVersionUID = -5311120150551482598L;

	private Long id;
	private String title;
	/**
	 * The Boolean is boxed, so it has three states: true, false, or null when never set. Unboxing
	 * a null value in a condition throws NullPointerException.
	 */
	private Boolean hasLines;
	private Boolean hasNetworkPlans;

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getHasLines() {
		return this.hasLines;
	}

	public void setHasLines(Boolean hasLines) {
		this.hasLines = hasLines;
	}

	public Boolean getHasNetworkPlans() {
		return this.hasNetworkPlans;
	}

	public void setHasNetworkPlans(Boolean hasNetworkPlans) {
		this.hasNetworkPlans = hasNetworkPlans;
	}

	@Override
	public String toString() {
		return "JsonResponseMunicipality{" + "id=" + this.id + ", title='" + this.title + '\''
				+ ", hasLines=" + this.hasLines + ", hasNetworkPlans=" + this.hasNetworkPlans + '}';
	}
}
