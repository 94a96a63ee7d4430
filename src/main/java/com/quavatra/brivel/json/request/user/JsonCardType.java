package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.List;

/**
 * Card type with its cards and mobility services. Both lists start null and have no add helpers,
 * so callers keep any back-references themselves.
 */
public class JsonCardType implements Serializable {

	private static final long serialVersionUID = -2029742655453165273L;

	/** DB id of card type */
	private Integer id;
	
	/** Description of card type */
	private String description;
	
	/** Reference to all cards of this type */
	private List<JsonCard> cards;
	
	/** Reference to all Mobility Services assigned to this Card Type */
	private List<JsonMobilityService> mobilityServices;
	
	//getter / setter

	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}


	public List<JsonCard> getCards() {
		return cards;
	}

	public void setCards(final List<JsonCard> cards) {
		this.cards = cards;
	}


	public List<JsonMobilityService> getMobilityServices() {
		return mobilityServices;
	}

	public void setMobilityServices(final List<JsonMobilityService> mobilityServices) {
		this.mobilityServices = mobilityServices;
	}


	@Override
	public String toString() {
		// Prints cards and services in full. If those objects point back to this type, the output
		// recurses.
		return "JsonCardType{" +
				"id=" + id +
				", description='" + description + '\'' +
				", cards=" + cards +
				", mobilityServices=" + mobilityServices +
				'}';
	}
}
