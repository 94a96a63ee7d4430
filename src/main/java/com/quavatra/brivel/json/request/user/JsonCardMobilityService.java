package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Join between one card and one mobility service, carrying its own validity window and external
 * identification.
 */
public class JsonCardMobilityService implements Serializable  {

	private static final long serialVersionUID = -7398835487780131363L;

	/** DB id of card mobility service */
	private Integer id;

	/** Date when the card is valid from */
	private Date validFrom;
	
	/** Date when the card is valid through */
	private Date validThrough;

	/** External identification for the card*/
	private String externalIdentification;	

	/** Reference to card */
	private JsonCard card;

	/** Reference to mobility service */
	private JsonMobilityService mobilityService;

	//getter / setter
	
	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}


	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(final Date validFrom) {
		this.validFrom = validFrom;
	}


	public Date getValidThrough() {
		return validThrough;
	}

	public void setValidThrough(final Date validThrough) {
		this.validThrough = validThrough;
	}


	public String getExternalIdentification() {
		return externalIdentification;
	}

	public void setExternalIdentification(final String externalIdentification) {
		this.externalIdentification = externalIdentification;
	}


	public JsonCard getCard() {
		return card;
	}

	/**
	 * Called by the add and remove methods on both JsonCard and JsonMobilityService. Setting it
	 * directly does not update either owner's list.
	 */
	public void setCard(final JsonCard card) {
		this.card = card;
	}


	public JsonMobilityService getMobilityService() {
		return mobilityService;
	}

	public void setMobilityService(final JsonMobilityService mobilityService) {
		this.mobilityService = mobilityService;
	}

	@Override
	public String toString() {
		// Prints only the ids of the owning card and service, since both print their links again.
		return "CardMobilityService{" +
				"id=" + id +
				", externalIdentification='" + externalIdentification + '\'' +
				", validFrom=" + validFrom +
				", validThrough=" + validThrough +
				", card=" + (card == null ? null : card.getId()) +
				", mobilityService=" + (mobilityService == null ? null : mobilityService.getId()) +
				'}';
	}
}
