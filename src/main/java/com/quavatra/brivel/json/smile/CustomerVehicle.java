/*
 * Serializable bean for a customer's vehicle. It holds numeric ids for vehicle type and plug type
 * next to their string names, Double measurements, a toll sticker flag, a description and a
 * profile string. Fields are only read and replaced through the accessors, and toString prints all
 * eleven.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

public class CustomerVehicle implements Serializable {


    /**
     * Specific serialization version. It must remain as is for earlier serialized vehicles to
     * deserialize.
     */
    private static final long serialVersionUID = -3368639644849777857L;
    /**
     * vehicleTypeId and vehicletype, like plugtypeId and plugtype, are independent fields.
     * Updating one of a pair leaves the other as it was.
     */
    private Integer vehicleTypeId;
    private Integer id;
    /**
     * The Doubles are wrappers, so an unset value is null rather than 0.0. Arithmetic on a
     * getter's null result throws NullPointerException during unboxing.
     */
    private Double carbonFootprint;
    /**
     * Nullable Boolean, so there are three states; test it with Boolean.TRUE.equals rather than
     * unboxing it when it may be unset.
     */
    private Boolean tollSticker;
    private Double consumption;
    private String description;
    private Integer plugtypeId;
    private Double batteryCapacity;
    private String plugtype;
    private String vehicletype;
    private String ecarProfile;

    public String getEcarProfile() {
        return ecarProfile;
    }

    public void setEcarProfile(String ecarProfile) {
        this.ecarProfile = ecarProfile;
    }

    public Integer getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(Integer vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getCarbonFootprint() {
        return carbonFootprint;
    }

    public void setCarbonFootprint(Double carbonFootprint) {
        this.carbonFootprint = carbonFootprint;
    }

    public Boolean getTollSticker() {
        return tollSticker;
    }

    public void setTollSticker(Boolean tollSticker) {
        this.tollSticker = tollSticker;
    }

    public Double getConsumption() {
        return consumption;
    }

    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPlugtypeId() {
        return plugtypeId;
    }

    public void setPlugtypeId(Integer plugtypeId) {
        this.plugtypeId = plugtypeId;
    }

    public Double getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(Double batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public String getPlugtype() {
        return plugtype;
    }

    public void setPlugtype(String plugtype) {
        this.plugtype = plugtype;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    @Override
    public String toString() {
        // Numbers and the Boolean print bare through their own toString. A battery capacity set
        // from 50 shows as batteryCapacity=50.0, and an unset one as batteryCapacity=null.
        return "CustomerVehicle{" +
                "vehicleTypeId=" + vehicleTypeId +
                ", id=" + id +
                ", carbonFootprint=" + carbonFootprint +
                ", tollSticker=" + tollSticker +
                ", consumption=" + consumption +
                ", description='" + description + '\'' +
                ", plugtypeId=" + plugtypeId +
                ", batteryCapacity=" + batteryCapacity +
                ", plugtype='" + plugtype + '\'' +
                ", vehicletype='" + vehicletype + '\'' +
                ", ecarProfile='" + ecarProfile + '\'' +
                '}';
    }
}
