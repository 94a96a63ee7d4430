/*
 * Request body for ProfileApi.claimProfile, pairing a normalized phone number with an activation
 * code and a generated password. Gson maps the fields to the JSON keys in their SerializedName
 * annotations, and fluent setters let callers build an instance in one chain. As a Parcelable it
 * writes its three fields to a Parcel in a fixed order that the Parcel constructor reads back in
 * the same order; equals, hashCode and toString cover the same three fields.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Parameters to claim a user profile
 */
public class ActivationRequest implements Parcelable {
    /**
     * Nested object, serialized by Gson as a JSON object and parcelled through its own CREATOR.
     */
    @SerializedName("normalizedPhoneNumber")
    private NormalizedPhoneNumber normalizedPhoneNumber = null;

    @SerializedName("activationCode")
    private String activationCode = null;

    @SerializedName("generatedPassword")
    private String generatedPassword = null;

    public ActivationRequest() {
    }

    /**
     * Reads values in the order writeToParcel writes them; reordering either side swaps fields or
     * fails the casts.
     */
    public ActivationRequest(Parcel in) {
        // The class loader lets readValue find NormalizedPhoneNumber's CREATOR.
        normalizedPhoneNumber = (NormalizedPhoneNumber) in.readValue(NormalizedPhoneNumber.class.getClassLoader());
        activationCode = (String) in.readValue(String.class.getClassLoader());
        generatedPassword = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Returns this so calls chain, e.g. new
     * ActivationRequest().activationCode(c).generatedPassword(p).
     */
    public ActivationRequest normalizedPhoneNumber(NormalizedPhoneNumber normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
        return this;
    }

    /**
     * Get normalizedPhoneNumber
     *
     * @return normalizedPhoneNumber
     **/
    public NormalizedPhoneNumber getNormalizedPhoneNumber() {
        return normalizedPhoneNumber;
    }

    public void setNormalizedPhoneNumber(NormalizedPhoneNumber normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
    }

    public ActivationRequest activationCode(String activationCode) {
        this.activationCode = activationCode;
        return this;
    }

    /**
     * Get activationCode
     *
     * @return activationCode
     **/
    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public ActivationRequest generatedPassword(String generatedPassword) {
        this.generatedPassword = generatedPassword;
        return this;
    }

    /**
     * Get generatedPassword
     *
     * @return generatedPassword
     **/
    public String getGeneratedPassword() {
        return generatedPassword;
    }

    public void setGeneratedPassword(String generatedPassword) {
        this.generatedPassword = generatedPassword;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !o.getClass().isAssignableFrom(ActivationRequest.class)) {
            return false;
        }
        ActivationRequest activationRequest = (ActivationRequest) o;
        // Each field compares null-safely: two nulls match, a null against a value does not.
        return (this.normalizedPhoneNumber != null ? this.normalizedPhoneNumber.equals(activationRequest.normalizedPhoneNumber) : activationRequest.normalizedPhoneNumber == null) &&
                (this.activationCode != null ? this.activationCode.equals(activationRequest.activationCode) : activationRequest.activationCode == null) &&
                (this.generatedPassword != null ? this.generatedPassword.equals(activationRequest.generatedPassword) : activationRequest.generatedPassword == null);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and folds each value as 31 * result + hash, with null
        // counting as 0, so three null fields give 29791.
        return hash(normalizedPhoneNumber, activationCode, generatedPassword);
    }

    private static int hash(java.lang.Object... values) {
        return Arrays.hashCode(values);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActivationRequest {\n");

        sb.append("    normalizedPhoneNumber: ").append(toIndentedString(normalizedPhoneNumber)).append("\n");
        sb.append("    activationCode: ").append(toIndentedString(activationCode)).append("\n");
        sb.append("    generatedPassword: ").append(toIndentedString(generatedPassword)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // A nested NormalizedPhoneNumber's field lines, already indented by four, end up at eight
        // under this class.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract the Parcel constructor follows.
        dest.writeValue(normalizedPhoneNumber);
        dest.writeValue(activationCode);
        dest.writeValue(generatedPassword);
    }

    /**
     * Android looks up this static field to recreate instances from a Parcel, so it is reached
     * reflectively rather than called directly.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ActivationRequest> CREATOR = new Parcelable.Creator<ActivationRequest>() {
        @Override
        public ActivationRequest createFromParcel(Parcel in) {
            return new ActivationRequest(in);
        }

        @Override
        public ActivationRequest[] newArray(int size) {
            return new ActivationRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
