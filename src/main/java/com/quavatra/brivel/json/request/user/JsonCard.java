package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable data holder for a card. Collections are not created here, so cardMobilityServices
 * stays null until a setter or deserialization assigns it.
 */
public class JsonCard implements Serializable {

	private static final long serialVersionUID = 4888810033828901061L;

	/** DB id of card */
	private Integer id;

	/** RFID identifier of card */
	private String rfid;
	
	/** Date when the card is valid from */
	private Date validFrom;
	
	/** Date when the card is valid through */
	private Date validThrough;

	/** Identifier for the card. */
	private String cardNumber;

	/** Issuing status of the card. */
	private String issuingStatus;
	
	/** Reference to customer */
	private JsonCustomer customer;

	/** Reference to Card Type*/
	private JsonCardType cardType;
	
	/** Reference to all Card Mobility Services assigned to this Card */
	private List<JsonCardMobilityService> cardMobilityServices;
	
	//getter / setter
	
	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}


	public String getRfid() {
		return rfid;
	}

	public void setRfid(final String rfid) {
		this.rfid = rfid;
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


	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(final String cardNumber) {
		this.cardNumber = cardNumber;
	}


	public String getIssuingStatus() {
		return issuingStatus;
	}

	public void setIssuingStatus(final String issuingStatus) {
		this.issuingStatus = issuingStatus;
	}


	public JsonCustomer getCustomer() {
		return customer;
	}

	public void setCustomer(final JsonCustomer customer) {
		this.customer = customer;
	}


	public JsonCardType getCardType() {
		return cardType;
	}

	public void setCardType(final JsonCardType cardType) {
		this.cardType = cardType;
	}


	public List<JsonCardMobilityService> getCardMobilityServices() {
		return cardMobilityServices;
	}

	public void setCardMobilityServices(final List<JsonCardMobilityService> cardMobilityServices) {
		this.cardMobilityServices = cardMobilityServices;
	}

	/**
	 * Sets the back-reference on the link before adding it, so both sides agree. Null input is
	 * rejected, and a null list is created first. Adding the same link twice stores it twice.
	 */
	public void addCardMobilityService(final JsonCardMobilityService cardMobilityService) {
		if (cardMobilityService == null) {
			throw new IllegalArgumentException("Card Mobility Service is null");
		}
		if (cardMobilityServices == null) {
			cardMobilityServices = new ArrayList<>();
		}
		cardMobilityService.setCard(this);
		cardMobilityServices.add(cardMobilityService);
	}

	/**
	 * Clears the back-reference even if the link was not in the list. List.remove drops only the
	 * first equal element, matched by equals, which here is object identity.
	 */
	public void removeCardMobilityService(final JsonCardMobilityService cardMobilityService) {
		if (cardMobilityService == null) {
			throw new IllegalArgumentException("Card Mobility Service is null");
		}
		cardMobilityService.setCard(null);
		cardMobilityServices.remove(cardMobilityService);
	}



	@Override
	public String toString() {
		// Prints customer and cardType in full. Links are printed only as a count, since each
		// link prints this card back.
		return "Card{" +
				"id=" + id +
				", cardNumber='" + cardNumber + '\'' +
				", rfid='" + rfid + '\'' +
				", validFrom=" + validFrom +
				", validThrough=" + validThrough +
				", issuingStatus='" + issuingStatus + '\'' +
				", customer=" + customer +
				", cardType=" + cardType +
				", cardMobilityServicesCount=" + (cardMobilityServices == null ? null : cardMobilityServices.size()) +
				'}';
	}
}
