/*
 * Gson fills the private fields from the JSON keys profileId and username, and only getters expose
 * them, so an instance is read-only once parsed; a key missing from the JSON leaves its field
 * null.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Identification of a claimed user profile
 */
public class UserIdentification {
    @SerializedName("profileId")
    private String profileId = null;

    @SerializedName("username")
    private String username = null;

    /**
     * Get profileId
     *
     * @return profileId
     **/
    public String getProfileId() {
        return profileId;
    }

    /**
     * Get username
     *
     * @return username
     **/
    public String getUsername() {
        return username;
    }
}
