/*
 * Describes one dynamic card as a serializable bean: a card type enum, three string references and
 * a list of JsonDynamicForm attributes, with plain accessors and a toString that renders them as
 * one line of text.
 */
package com.quavatra.brivel.json.response;

import com.quavatra.brivel.enums.EnumCardType;

import java.io.Serializable;
import java.util.List;

public class JsonDynamicCard implements Serializable {

	private static final long serialVersionUID = -889960447329799282L;
	private EnumCardType type;
	private String mobilityProviderId;
	private String mobilityServiceId;
	private String cardTypeId;
	/**
	 * Held by reference and returned as is, so changes made through the list from getAttributes
	 * alter this card.
	 */
	private List<JsonDynamicForm> attributes;

	public EnumCardType getType() {
		return type;
	}

	public void setType(EnumCardType type) {
		this.type = type;
	}

	public String getMobilityProviderId() {
		return mobilityProviderId;
	}

	public void setMobilityProviderId(String mobilityProviderId) {
		this.mobilityProviderId = mobilityProviderId;
	}

	public String getMobilityServiceId() {
		return mobilityServiceId;
	}

	public void setMobilityServiceId(String mobilityServiceId) {
		this.mobilityServiceId = mobilityServiceId;
	}

	public String getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(String cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public List<JsonDynamicForm> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<JsonDynamicForm> attributes) {
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and the others are not, so a null
		// mobilityProviderId prints as mobilityProviderId='null' and cannot be told apart from the
		// text null.
		return "JsonDynamicCard{" +
				"type=" + type +
				", mobilityProviderId='" + mobilityProviderId + '\'' +
				", mobilityServiceId='" + mobilityServiceId + '\'' +
				", cardTypeId='" + cardTypeId + '\'' +
				", attributes=" + attributes +
				'}';
	}
}
