/*
 * Request parameters set one by one through void setters and then written by Gson under the
 * @SerializedName names; every field starts null and there are no getters.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters to pick up the tickets of a paid order
 */
public class PickupRequest {
    @SerializedName("paymentReference")
    private String paymentReference = null;

    /**
     * Image format of the QR code
     */
    public enum FileFormatEnum {
        /**
         * With this annotation Gson writes the constant as the given string; toString returns the
         * same text.
         */
        @SerializedName("PNG")
        PNG("PNG");

        private String value;

        FileFormatEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // String.valueOf gives the text null instead of throwing, but the only constant always
            // passes a value.
            return String.valueOf(value);
        }
    }

    @SerializedName("fileFormat")
    private FileFormatEnum fileFormat = null;

    /**
     * The pixel sizes are boxed, so an unset size stays null rather than 0.
     */
    @SerializedName("pixelHeight")
    private Integer pixelHeight = null;

    @SerializedName("pixelWidth")
    private Integer pixelWidth = null;

    @SerializedName("travelDocumentId")
    private String travelDocumentId = null;

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public void setFileFormat(FileFormatEnum fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setPixelHeight(Integer pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public void setPixelWidth(Integer pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public void setTravelDocumentId(String travelDocumentId) {
        this.travelDocumentId = travelDocumentId;
    }
}
