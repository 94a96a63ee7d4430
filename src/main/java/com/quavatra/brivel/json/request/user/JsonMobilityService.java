/*
 * Holds one mobility service for a request: its texts and URLs, a provider, a type held as
 * JsonMobilityPreferences, and three lists of products, card links and card types. The add helpers
 * set the other side's reference to this service before appending, and the remove helpers clear
 * that reference before removing, so both ends stay in agreement. JsonMobilityProvider calls
 * setMobilityProvider and setMobilityServiceType from its own add and remove helpers.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JsonMobilityService implements Serializable {

	private static final long serialVersionUID = -571574598214466458L;

	/**
	 * Leaves every field null, the lists included; the add helpers create a list on first use.
	 */
	public JsonMobilityService() {}

	/**
	 * Stores the provider and type directly, so the provider's own list does not gain this
	 * service; JsonMobilityProvider.addMobilityService sets the provider and appends in one step.
	 */
	public JsonMobilityService(final String description,
							   final JsonMobilityProvider mobilityProvider,
							   final JsonMobilityPreferences mobilityServiceType) {
		this.description = description;
		this.mobilityProvider = mobilityProvider;
		this.mobilityServiceType = mobilityServiceType;
	}

	/** DB id of mobility service */
	private Integer id;
	
	/** Description of mobility service */
	private String description;

	/** Information URL of mobility service */
	private String informationURL;

	/** Booking URL of mobility service */
	private String bookingURL;
	
	/** Reference to mobility provider */
	private JsonMobilityProvider mobilityProvider;
	
	/** Reference to mobility service type */
	private JsonMobilityPreferences mobilityServiceType;
	
	/** Reference to mobility service products */
	private List<JsonMobilityServiceProduct> mobilityServiceProducts;
	
	/** Reference to card mobility service */
	private List<JsonCardMobilityService> cardMobilityServices;	
	
	/** Reference to card types */
	private List<JsonCardType> cardTypes;	
	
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


	public String getInformationURL() {
		return informationURL;
	}

	public void setInformationURL(final String informationURL) {
		this.informationURL = informationURL;
	}


	public String getBookingURL() {
		return bookingURL;
	}

	public void setBookingURL(final String bookingURL) {
		this.bookingURL = bookingURL;
	}


	public JsonMobilityProvider getMobilityProvider() {
		return mobilityProvider;
	}

	/**
	 * Plain assignment; JsonMobilityProvider passes itself here when adding this service and null
	 * when removing it.
	 */
	public void setMobilityProvider(final JsonMobilityProvider mobilityProvider) {
		this.mobilityProvider = mobilityProvider;
	}


	public JsonMobilityPreferences getMobilityServiceType() {
		return mobilityServiceType;
	}

	/**
	 * JsonMobilityProvider.removeMobilityService also sets this to null, so a removed service
	 * loses its type as well as its provider.
	 */
	public void setMobilityServiceType(final JsonMobilityPreferences mobilityServiceType) {
		this.mobilityServiceType = mobilityServiceType;
	}


	public List<JsonMobilityServiceProduct> getMobilityServiceProducts() {
		return mobilityServiceProducts;
	}

	/**
	 * Keeps the given list reference itself, so the add and remove helpers then change that
	 * caller's list.
	 */
	public void setMobilityServiceProducts(final List<JsonMobilityServiceProduct> mobilityServiceProducts) {
		this.mobilityServiceProducts = mobilityServiceProducts;
	}

	/**
	 * Sets the product's back-reference and appends it. Null input is rejected. A null list is
	 * created first, and a duplicate add stores the product twice.
	 */
	public void addMobilityServiceProduct(final JsonMobilityServiceProduct mobilityServiceProduct) {
		if (mobilityServiceProduct == null) {
			throw new IllegalArgumentException("Mobility Service Product is null");
		}
		if (mobilityServiceProducts == null) {
			mobilityServiceProducts = new ArrayList<>();
		}
		// The back-reference is set before the append, so the product already points here once it
		// is in the list.
		mobilityServiceProduct.setMobilityService(this);
		mobilityServiceProducts.add(mobilityServiceProduct);
	}

	/**
	 * List.remove drops only the first matching entry, so a product added twice is still listed
	 * once after one remove, though its back-reference is already null.
	 */
	public void removeMobilityServiceProduct(final JsonMobilityServiceProduct mobilityServiceProduct) {
		if (mobilityServiceProduct == null) {
			throw new IllegalArgumentException("Mobility Service Product is null");
		}
		mobilityServiceProduct.setMobilityService(null);
		mobilityServiceProducts.remove(mobilityServiceProduct);
	}



	public List<JsonCardMobilityService> getCardMobilityServices() {
		return cardMobilityServices;
	}

	public void setCardMobilityServices(final List<JsonCardMobilityService> cardMobilityServices) {
		this.cardMobilityServices = cardMobilityServices;
	}

	/**
	 * Sets only the link's service side; JsonCard.addCardMobilityService sets the card side and
	 * keeps the card's own list.
	 */
	public void addCardMobilityService(final JsonCardMobilityService cardMobilityService) {
		if (cardMobilityService == null) {
			throw new IllegalArgumentException("Card Mobility Service is null");
		}
		if (cardMobilityServices == null) {
			cardMobilityServices = new ArrayList<>();
		}
		cardMobilityService.setMobilityService(this);
		cardMobilityServices.add(cardMobilityService);
	}

	public void removeCardMobilityService(final JsonCardMobilityService cardMobilityService) {
		if (cardMobilityService == null) {
			throw new IllegalArgumentException("Card Mobility Service is null");
		}
		// Only the service side is cleared; the link's card reference and the card's list are left
		// as they are.
		cardMobilityService.setMobilityService(null);
		cardMobilityServices.remove(cardMobilityService);
	}



	public List<JsonCardType> getCardTypes() {
		return cardTypes;
	}

	/**
	 * No add or remove helper exists for card types, so this setter is the only way to fill the
	 * list, and each JsonCardType's mobilityServices list is not updated.
	 */
	public void setCardTypes(final List<JsonCardType> cardTypes) {
		this.cardTypes = cardTypes;
	}

	/**
	 * The provider prints only a count of its services and each card link prints only ids, so
	 * neither part prints this service again.
	 */
	@Override
	public String toString() {
		return "JsonMobilityService{" +
				"id=" + id +
				", description='" + description + '\'' +
				", informationURL='" + informationURL + '\'' +
				", bookingURL='" + bookingURL + '\'' +
				", mobilityProvider=" + mobilityProvider +
				", mobilityServiceType=" + mobilityServiceType +
				", mobilityServiceProducts=" + mobilityServiceProducts +
				", cardMobilityServices=" + cardMobilityServices +
				", cardTypes=" + cardTypes +
				'}';
	}
}
