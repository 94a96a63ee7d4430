/*
 * Holds one vehicle: numeric battery capacity, consumption and carbon footprint, plus a
 * description, toll sticker, vehicle type and plug type. Vehicle type and plug type are plain
 * strings, not JsonVehicleType or JsonPlugType objects, so a vehicle holds no reference to those
 * types.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;

public class JsonVehicle implements Serializable {

	private static final long serialVersionUID = -8887418666821714343L;

	/** DB id of vehicle */
	private Integer id;
	
	/** Battery capacity of vehicle */
	private Integer batteryCapacity;
	
	/** Description of vehicle */
	private String description;
	
	/** Consumption of vehicle */
	private Integer consumption;
	
	/** Carbon footprint of vehicle */
	private Integer carbonFootprint;
	
	/** Toll sticker of vehicle */
	private String tollSticker;
	
	/** Vehicle type of vehicle */
	private String vehicletype;
	
	/** Plug type of vehicle */
	private String plugtype;
	
	//getter / setter

	public static long getSerialVersionUID() {
		// Static, so it returns the class constant and does not act as a per-object property
		// getter.
		return serialVersionUID;
	}

	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}


	/**
	 * Integer, so an unset capacity is null rather than 0.
	 */
	public Integer getBatteryCapacity() {
		return batteryCapacity;
	}

	public void setBatteryCapacity(final Integer batteryCapacity) {
		this.batteryCapacity = batteryCapacity;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}


	public Integer getConsumption() {
		return consumption;
	}

	public void setConsumption(final Integer consumption) {
		this.consumption = consumption;
	}


	public Integer getCarbonFootprint() {
		return carbonFootprint;
	}

	public void setCarbonFootprint(final Integer carbonFootprint) {
		this.carbonFootprint = carbonFootprint;
	}


	public String getTollSticker() {
		return tollSticker;
	}

	public void setTollSticker(final String tollSticker) {
		this.tollSticker = tollSticker;
	}


	public String getVehicletype() {
		return vehicletype;
	}

	/**
	 * Stores any string; nothing checks it against a JsonVehicleType description.
	 */
	public void setVehicletype(final String vehicletype) {
		this.vehicletype = vehicletype;
	}

	public String getPlugtype() {
		return plugtype;
	}

	/**
	 * Stores any string; nothing checks it against a JsonPlugType description.
	 */
	public void setPlugtype(final String plugtype) {
		this.plugtype = plugtype;
	}


	/**
	 * Prints only strings and numbers, so no nested object is printed and the output cannot lead
	 * back to a type that lists this vehicle.
	 */
	@Override
	public String toString() {
		return "JsonVehicle{" +
				"id=" + id +
				", batteryCapacity=" + batteryCapacity +
				", description='" + description + '\'' +
				", consumption=" + consumption +
				", carbonFootprint=" + carbonFootprint +
				", tollSticker='" + tollSticker + '\'' +
				", vehicletype='" + vehicletype + '\'' +
				", plugtype='" + plugtype + '\'' +
				'}';
	}
}
