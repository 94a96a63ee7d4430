/*
 * Serializable bean tying a card to a mobility service through a mobilityserviceId string, with an
 * external identification, an Integer id and two Object validity bounds. Its fields match
 * MobilityService one for one, but the two are separate types and cannot be assigned to each
 * other.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

public class CustomerCardMobilityService implements Serializable {


    private static final long serialVersionUID = 1L;
    private String externalIdentification;
    /**
     * The Object-typed bounds accept any value and are returned exactly as stored. Nothing checks
     * that validFrom comes before validTo.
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
        // With only id 5 set, this yields
        // CustomerCardMobilityService{externalIdentification='null', validTo=null, id=5,
        // validFrom=null, mobilityserviceId='null'}.
        return "CustomerCardMobilityService{" +
                "externalIdentification='" + externalIdentification + '\'' +
                ", validTo=" + validTo +
                ", id=" + id +
                ", validFrom=" + validFrom +
                ", mobilityserviceId='" + mobilityserviceId + '\'' +
                '}';
    }
}
