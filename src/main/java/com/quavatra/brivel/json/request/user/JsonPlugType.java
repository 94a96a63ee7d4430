/*
 * Describes one plug type by id and description, with a list of vehicles of that type.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;
import java.util.List;

public class JsonPlugType implements Serializable {

	private static final long serialVersionUID = -3034042380597554630L;

	/**
	 * The only constructor, so every instance is built with a description argument, which may
	 * still be null.
	 */
	public JsonPlugType(final String description) {
		this.description = description;
	}

	/** DB id of plug type */
	private Integer id;
	
	/** Description of plug type */
	private String description;

	/** Reference to all vehicles of this plug type*/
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

	public void setVehicles(final List<JsonVehicle> vehicles) {
		this.vehicles = vehicles;
	}


	/**
	 * Prints the vehicle list in full; JsonVehicle prints only its own plain fields, so printing
	 * stops there.
	 */
	@Override
	public String toString() {
		return "JsonPlugType{" +
				"id=" + id +
				", description='" + description + '\'' +
				", vehicles=" + vehicles +
				'}';
	}
}
