/*
 * Request body for TicketShopApi.initiatePayment carrying a single payment reference. Gson maps
 * the field to the paymentReference JSON key, the Parcelable members copy that one value to and
 * from a Parcel, and equals, hashCode and toString all derive from it.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Payment request.
 */
public class InitiatePaymentRequest implements Parcelable {
    /**
     * The annotation fixes the JSON key, so renaming the Java field leaves the wire format
     * unchanged.
     */
    @SerializedName("paymentReference")
    private String paymentReference = null;

    public InitiatePaymentRequest() {
    }

    /**
     * Reads the single value writeToParcel writes; both sides must stay in step if fields are
     * added.
     */
    public InitiatePaymentRequest(Parcel in) {
        paymentReference = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Fluent setter returning this for chaining.
     */
    public InitiatePaymentRequest paymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
        return this;
    }

    /**
     * Get paymentReference
     *
     * @return paymentReference
     **/
    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !o.getClass().isAssignableFrom(InitiatePaymentRequest.class)) {
            return false;
        }
        InitiatePaymentRequest initiatePaymentRequest = (InitiatePaymentRequest) o;
        // Two null references are equal; null against a value is not.
        return (this.paymentReference != null ? this.paymentReference.equals(initiatePaymentRequest.paymentReference) : initiatePaymentRequest.paymentReference == null);
    }

    @Override
    public int hashCode() {
        // With one value Arrays.hashCode yields 31 + paymentReference.hashCode(), or 31 for null.
        return hash(paymentReference);
    }

    private static int hash(java.lang.Object... values) {
        return Arrays.hashCode(values);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class InitiatePaymentRequest {\n");

        // A null reference prints as the word null.
        sb.append("    paymentReference: ").append(toIndentedString(paymentReference)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(paymentReference);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<InitiatePaymentRequest> CREATOR = new Parcelable.Creator<InitiatePaymentRequest>() {
        @Override
        public InitiatePaymentRequest createFromParcel(Parcel in) {
            return new InitiatePaymentRequest(in);
        }

        @Override
        public InitiatePaymentRequest[] newArray(int size) {
            return new InitiatePaymentRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
