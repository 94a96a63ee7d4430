package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Provider of mobility services. The id is a String, unlike the Integer ids elsewhere in this
 * package, and mobilityServices starts null.
 */
public class JsonMobilityProvider implements Serializable {

	private static final long serialVersionUID = 2332523839514612625L;

	public JsonMobilityProvider() {}

	public JsonMobilityProvider(final String description) {
		this.description = description;
	}
	
	/** Status of mobility provider */
	private Boolean active;

	/** ID of mobility provider */
	private String id;
	
	/** Description of mobility provider */
	private String description;

	/** Reference to mobility service */
	private List<JsonMobilityService> mobilityServices;
	
	//getter / setter

	public Boolean getActive() {
		return active;
	}

	public void setActive(final Boolean active) {
		this.active = active;
	}


	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}


	public List<JsonMobilityService> getMobilityServices() {
		return mobilityServices;
	}

	public void setMobilityServices(final List<JsonMobilityService> mobilityServices) {
		this.mobilityServices = mobilityServices;
	}

	public void addMobilityService(final JsonMobilityService mobilityService) {
		if (mobilityService == null) {
			throw new IllegalArgumentException("MobilityService is null");
		}
		// The provider is set before the list is changed.
		if (mobilityServices == null) {
			mobilityServices = new ArrayList<>();
		}
		mobilityService.setMobilityProvider(this);
		mobilityServices.add(mobilityService);
	}

	public void removeMobilityService(final JsonMobilityService mobilityService) {
		if (mobilityService == null) {
			throw new IllegalArgumentException("MobilityService is null");
		}
		// Removal also clears the service type, so a detached service keeps neither provider nor
		// type. Adding it back does not restore the type.
		mobilityService.setMobilityProvider(null);
		mobilityService.setMobilityServiceType(null);
		mobilityServices.remove(mobilityService);
	}


	@Override
	public String toString() {
		// Each listed service prints its provider, which is this object, so only the number of
		// services is printed here.
		return "JsonMobilityProvider{" +
				"id='" + id + '\'' +
				", description='" + description + '\'' +
				", active=" + active +
				", mobilityServices=" + (mobilityServices == null ? null : mobilityServices.size()) +
				'}';
	}
}
