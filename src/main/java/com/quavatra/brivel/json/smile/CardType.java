/*
 * Plain serializable bean holding an id, three nullable Boolean flags and a list of
 * CardTypeMobilityService entries. It has no logic of its own: callers read and replace its fields
 * only through the getters and setters, and toString renders every field on one line for logging.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardType implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Boolean wrappers rather than boolean, so each of these three flags has three states: true,
     * false, or null when unset. Unboxing a null flag into a boolean throws NullPointerException.
     */
    private Boolean cardnumberRequired;
    private Boolean externalIdentityRequiered;
    private Boolean externalPasswordRequiered;
    /**
     * Starts as an empty ArrayList, so a fresh instance yields [] instead of null. The setter
     * replaces it with the caller's own list, and that list may be null.
     */
    private List<CardTypeMobilityService> cardTypeMobilityService = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getCardnumberRequired() {
        return cardnumberRequired;
    }

    public void setCardnumberRequired(Boolean cardnumberRequired) {
        this.cardnumberRequired = cardnumberRequired;
    }

    public Boolean getExternalIdentityRequiered() {
        return externalIdentityRequiered;
    }

    public void setExternalIdentityRequiered(Boolean externalIdentityRequiered) {
        this.externalIdentityRequiered = externalIdentityRequiered;
    }

    public List<CardTypeMobilityService> getCardTypeMobilityService() {
        return cardTypeMobilityService;
    }

    public void setCardTypeMobilityService(List<CardTypeMobilityService> cardTypeMobilityService) {
        this.cardTypeMobilityService = cardTypeMobilityService;
    }

    public Boolean getExternalPasswordRequiered() {
        return externalPasswordRequiered;
    }

    public void setExternalPasswordRequiered(Boolean externalPasswordRequiered) {
        this.externalPasswordRequiered = externalPasswordRequiered;
    }

    @Override
    public String toString() {
        // Field order here differs from declaration order, since externalPasswordRequiered comes
        // last. Take id "7", cardnumberRequired true, and nothing else set: the result is
        // CardType{id='7', cardnumberRequired=true, externalIdentityRequiered=null,
        // cardTypeMobilityService=[], externalPasswordRequiered=null}.
        return "CardType{" +
                "id='" + id + '\'' +
                ", cardnumberRequired=" + cardnumberRequired +
                ", externalIdentityRequiered=" + externalIdentityRequiered +
                ", cardTypeMobilityService=" + cardTypeMobilityService +
                ", externalPasswordRequiered=" + externalPasswordRequiered +
                '}';
    }
}
