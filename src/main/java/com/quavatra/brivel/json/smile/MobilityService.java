/*
 * Serializable bean with an external identification, an Integer id, a mobilityserviceId string and
 * two Object validity values, read and written through getters and setters. Its fields match
 * CustomerCardMobilityService exactly; it differs only in the class name printed by toString.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

public class MobilityService implements Serializable {
    private static final long serialVersionUID = 1L;
    private String externalIdentification;
    /**
     * Any object may be stored here. If it is not Serializable, serializing this bean fails with
     * NotSerializableException.
     */
    private Object validTo;
    private Integer id;
    private Object validFrom;
    private String mobilityserviceId;

    public String getExternalIdentification() {
        return externalIdentification;
    }

    public void setExternalIdentification(String externalIdentification) {
        this.externalIdentification = externalIdentification;
    }

    public Object getValidTo() {
        return validTo;
    }

    public void setValidTo(Object validTo) {
        this.validTo = validTo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Object getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Object validFrom) {
        this.validFrom = validFrom;
    }

    public String getMobilityserviceId() {
        return mobilityserviceId;
    }

    public void setMobilityserviceId(String mobilityserviceId) {
        this.mobilityserviceId = mobilityserviceId;
    }

    @Override
    public String toString() {
        // Output starts with MobilityService{. For example, id 3 with all else unset gives
        // MobilityService{externalIdentification='null', validTo=null, id=3, validFrom=null,
        // mobilityserviceId='null'}.
        return "MobilityService{" +
                "externalIdentification='" + externalIdentification + '\'' +
                ", validTo=" + validTo +
                ", id=" + id +
                ", validFrom=" + validFrom +
                ", mobilityserviceId='" + mobilityserviceId + '\'' +
                '}';
    }
}
