/*
 * Describes one vehicle type by id and description, with a list of the vehicles of that type.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.List;

public class JsonVehicleType implements Serializable {

	private static final long serialVersionUID = 3209939685062921673L;

	/**
	 * Leaves id, description and the vehicle list null.
	 */
	public JsonVehicleType() {}

	public JsonVehicleType(final String description) {
		this.description = description;
	}

	/** DB id of vehicle type */
	private Integer id;
	
	/** Description of vehicle type */
	private String description;

	/** Reference to all vehicles of this vehicle type*/
	private List<JsonVehicle> vehicles;
	
	//getter / setter

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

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


	public List<JsonVehicle> getVehicles() {
		return vehicles;
	}

	/**
	 * Keeps the caller's list reference; vehicles in it do not point back, since JsonVehicle holds
	 * its type only as a string.
	 */
	public void setVehicles(final List<JsonVehicle> vehicles) {
		this.vehicles = vehicles;
	}


	/**
	 * Prints each listed vehicle in full through JsonVehicle.toString.
	 */
	@Override
	public String toString() {
		return "JsonVehicleType{" +
				"id=" + id +
				", description='" + description + '\'' +
				", vehicles=" + vehicles +
				'}';
	}
}
