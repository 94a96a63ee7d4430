/*
 * Order answer that Gson reads through the @SerializedName names and that Android passes between
 * components as a Parcelable. writeToParcel writes the four strings in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. Each value may
 * be null, because writeValue records null as a value of its own. There are no setters, so the
 * fields come only from Gson or from a Parcel.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Confirmation of an order, with the payment form for a new payment method
 */
public class OrderConfirmation implements Parcelable {
    @SerializedName("paymentReference")
    private String paymentReference = null;

    @SerializedName("travelDocumentId")
    private String travelDocumentId = null;

    @SerializedName("webFormUrl")
    private String webFormUrl = null;

    @SerializedName("javaScriptUrl")
    private String javaScriptUrl = null;

    public OrderConfirmation() {
    }

    /**
     * Read order must match writeToParcel.
     */
    public OrderConfirmation(Parcel in) {
        // Each readValue returns the next value in sequence, so swapping two lines would give
        // fields each other's strings without any error.
        paymentReference = (String) in.readValue(String.class.getClassLoader());
        travelDocumentId = (String) in.readValue(String.class.getClassLoader());
        webFormUrl = (String) in.readValue(String.class.getClassLoader());
        javaScriptUrl = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Get paymentReference
     *
     * @return paymentReference
     **/
    public String getPaymentReference() {
        return paymentReference;
    }

    /**
     * Get travelDocumentId
     *
     * @return travelDocumentId
     **/
    public String getTravelDocumentId() {
        return travelDocumentId;
    }

    /**
     * URL of the payment web form
     *
     * @return webFormUrl
     **/
    public String getWebFormUrl() {
        return webFormUrl;
    }

    /**
     * URL of the script the payment web form loads
     *
     * @return javaScriptUrl
     **/
    public String getJavaScriptUrl() {
        return javaScriptUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(paymentReference);
        dest.writeValue(travelDocumentId);
        dest.writeValue(webFormUrl);
        dest.writeValue(javaScriptUrl);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances, so renaming
     * or removing it makes unparcelling fail.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OrderConfirmation> CREATOR = new Parcelable.Creator<OrderConfirmation>() {
        @Override
        public OrderConfirmation createFromParcel(Parcel in) {
            return new OrderConfirmation(in);
        }

        @Override
        public OrderConfirmation[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new OrderConfirmation[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened content holds no file descriptors.
        return 0;
    }
}
