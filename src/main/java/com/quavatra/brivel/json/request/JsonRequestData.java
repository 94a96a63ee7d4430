/*
 * Payload of a request: a serializable bag of optional parts such as customer, vehicle, driving
 * licence, POI, feedback, route, notification and logging data. Each single-argument constructor
 * fills exactly one field and leaves the rest null, and setters fill the others. No field is
 * validated or required, so readers must expect null for any part.
 */
package com.quavatra.brivel.json.request;

import com.quavatra.brivel.json.request.user.JsonPlugType;
import com.quavatra.brivel.json.request.user.JsonVehicleType;
import com.quavatra.brivel.json.response.route.JsonResponseRoute;
import com.quavatra.brivel.json.smile.Customer;
import com.quavatra.brivel.json.smile.CustomerVehicle;
import com.quavatra.brivel.json.smile.Customerdrivinglicense;
import com.quavatra.brivel.json.smile.TicketNotification;

import java.io.Serializable;
import java.util.Map;

public class JsonRequestData implements Serializable {

    /**
     * Fixed version for Java serialization; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3411117422637788214L;

    private JsonUserProfile userProfile;
    private Customer customer;
    /**
     * The vehicle is held as a CustomerVehicle, while vehicleType and plugType are separate
     * request types; nothing here ties them together or checks that they agree.
     */
    private CustomerVehicle vehicle;
    private JsonVehicleType vehicleType;
    private JsonPlugType plugType;
    private Customerdrivinglicense drivingLicence;
    private JsonRequestUserProfileLogging userProfileLogging;
    private JsonRequestClient client;
    private JsonRequestPoi poi;
    private JsonRequestFeedback feedback;
    private JsonResponseRoute route;
	private TicketNotification notification;
	/**
	 * Attribute map with string keys and values of any type; the setter stores the caller's map
	 * rather than a copy, and the field is null until set.
	 */
	private Map<String, Object> registrationAttributes;

	public Map<String, Object> getRegistrationAttributes() {
		return registrationAttributes;
	}

	public void setRegistrationAttributes(Map<String, Object> registrationAttributes) {
		this.registrationAttributes = registrationAttributes;
	}

	public TicketNotification getNotification() {
		return notification;
	}

	public void setNotification(TicketNotification notification) {
		this.notification = notification;
	}

	/**
	 * Leaves every field null; callers fill the parts they need through setters.
	 */
	public JsonRequestData() {
    }

    public JsonUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(JsonUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Constructor for POI requests
     */
    public JsonRequestData(JsonRequestPoi poi) {
        super();
        this.poi = poi;
    }

    /**
     * Constructor for user profile logging
     */
    public JsonRequestData(JsonRequestUserProfileLogging userProfileLogging) {
        super();
        this.userProfileLogging = userProfileLogging;
    }

    /**
     * Constructor for feedback requests
     */
    public JsonRequestData(JsonRequestFeedback feedback) {
        super();
        this.feedback = feedback;
    }

    /**
     * Sets only the customer and leaves every other part null, following the same pattern as the
     * POI, logging and feedback constructors above.
     */
    public JsonRequestData(Customer customer) {
        super();
        this.customer = customer;
    }

    public JsonResponseRoute getRoute() {
        return route;
    }

    public void setRoute(JsonResponseRoute route) {
        this.route = route;
    }

    public JsonRequestUserProfileLogging getUserProfileLogging() {
        return userProfileLogging;
    }

    public void setUserProfileLogging(JsonRequestUserProfileLogging userProfileLogging) {
        this.userProfileLogging = userProfileLogging;
    }

    public JsonRequestClient getClient() {
        return client;
    }

    public void setClient(JsonRequestClient client) {
        this.client = client;
    }

    public JsonRequestPoi getPoi() {
        return poi;
    }

    public void setPoi(JsonRequestPoi poi) {
        this.poi = poi;
    }

    public JsonRequestFeedback getFeedback() {
        return feedback;
    }

    public void setFeedback(JsonRequestFeedback feedback) {
        this.feedback = feedback;
    }

    public JsonVehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(JsonVehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public JsonPlugType getPlugType() {
        return plugType;
    }

    public void setPlugType(JsonPlugType plugType) {
        this.plugType = plugType;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public CustomerVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(CustomerVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Customerdrivinglicense getDrivingLicence() {
        return drivingLicence;
    }

    public void setDrivingLicence(Customerdrivinglicense drivingLicence) {
        this.drivingLicence = drivingLicence;
    }

    @Override
    public String toString() {
        // Builds the text by joining the toString of each part, so unset parts print as null and
        // the output grows with the nested objects; every field appears in it, customer and
        // registration attributes included.
        return "JsonRequestData{" +
                "customer=" + customer +
                ", vehicle=" + vehicle +
                ", vehicleType=" + vehicleType +
                ", plugType=" + plugType +
                ", drivingLicence=" + drivingLicence +
                ", userProfileLogging=" + userProfileLogging +
                ", client=" + client +
                ", poi=" + poi +
                ", feedback=" + feedback +
                ", route=" + route +
                ", notification=" + notification +
                ", registrationAttributes=" + registrationAttributes +
                ", userProfile=" + userProfile +
                '}';
    }
}
