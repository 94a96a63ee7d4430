/*
 * Tickets picked up for a paid order; Gson reads them, and Android passes them between components
 * as a Parcelable. Fluent setters return this for chaining. paymentReference has only a getter, so
 * it can come only from Gson or a Parcel. The Parcel constructor and writeToParcel share one field
 * order, and because Price, DateTime and Product travel as Serializable values, each of them must
 * stay Serializable. equals and hashCode cover all twelve fields, so two pickups are equal only
 * when every field, including the image payloads, matches.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Tickets picked up for a paid order
 */
public class Tickets implements Parcelable {
    @SerializedName("orderId")
    private String orderId = null;

    @SerializedName("paymentReference")
    private String paymentReference = null;

    @SerializedName("price")
    private Price price = null;

    @SerializedName("validFrom")
    private DateTime validFrom = null;

    @SerializedName("validTo")
    private DateTime validTo = null;

    @SerializedName("serverTimestamp")
    private DateTime serverTimestamp = null;

    /**
     * Starts empty, but the products setter or a Parcel can replace it with null, so callers that
     * read it must be ready for null.
     */
    @SerializedName("products")
    private List<Product> products = new ArrayList<Product>();

    @SerializedName("qrCode")
    private String qrCode = null;

    /**
     * Describes the image in qrCode; nothing here checks that the type and the payload agree.
     */
    @SerializedName("qrCodeMediaType")
    private String qrCodeMediaType = null;

    @SerializedName("visualInspectionAnimation")
    private String visualInspectionAnimation = null;

    /**
     * Describes the image in visualInspectionAnimation; the pair is stored separately and may be
     * out of step.
     */
    @SerializedName("visualInspectionAnimationMediaType")
    private String visualInspectionAnimationMediaType = null;

    @SerializedName("travelDocumentId")
    private String travelDocumentId = null;

    public Tickets() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    public Tickets(Parcel in) {
        orderId = (String) in.readValue(String.class.getClassLoader());
        paymentReference = (String) in.readValue(String.class.getClassLoader());
        price = (Price) in.readValue(Price.class.getClassLoader());
        // DateTime's class loader resolves the Serializable Joda value; a null that was written
        // comes back as null.
        validFrom = (DateTime) in.readValue(DateTime.class.getClassLoader());
        validTo = (DateTime) in.readValue(DateTime.class.getClassLoader());
        serverTimestamp = (DateTime) in.readValue(DateTime.class.getClassLoader());
        // Unchecked cast: a wrong element type would surface only when an element is used, not
        // here.
        products = (List<Product>) in.readValue(Product.class.getClassLoader());
        qrCode = (String) in.readValue(String.class.getClassLoader());
        qrCodeMediaType = (String) in.readValue(String.class.getClassLoader());
        visualInspectionAnimation = (String) in.readValue(String.class.getClassLoader());
        visualInspectionAnimationMediaType = (String) in.readValue(String.class.getClassLoader());
        // Last read, matching the last write; a new field has to go in at the same position in
        // both methods.
        travelDocumentId = (String) in.readValue(String.class.getClassLoader());
    }

    public Tickets orderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    /**
     * Get orderId
     *
     * @return orderId
     **/
    public String getOrderId() {
        return orderId;
    }

    /**
     * Get paymentReference
     *
     * @return paymentReference
     **/
    public String getPaymentReference() {
        return paymentReference;
    }

    public Tickets price(Price price) {
        this.price = price;
        return this;
    }

    /**
     * Get price
     *
     * @return price
     **/
    public Price getPrice() {
        return price;
    }

    public Tickets validFrom(DateTime validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    /**
     * Get validFrom
     *
     * @return validFrom
     **/
    public DateTime getValidFrom() {
        return validFrom;
    }

    public Tickets validTo(DateTime validTo) {
        this.validTo = validTo;
        return this;
    }

    /**
     * Get validTo
     *
     * @return validTo
     **/
    public DateTime getValidTo() {
        return validTo;
    }

    public Tickets serverTimestamp(DateTime serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
        return this;
    }

    /**
     * Get serverTimestamp
     *
     * @return serverTimestamp
     **/
    public DateTime getServerTimestamp() {
        return serverTimestamp;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show up in this
     * object.
     */
    public Tickets products(List<Product> products) {
        this.products = products;
        return this;
    }

    /**
     * One entry per ticket
     *
     * @return products
     **/
    public List<Product> getProducts() {
        // Returns the stored list itself, so changes a caller makes alter this object's equals and
        // hashCode.
        return products;
    }

    public Tickets qrCode(String qrCode) {
        this.qrCode = qrCode;
        return this;
    }

    /**
     * QR code image, Base64 encoded
     *
     * @return qrCode
     **/
    public String getQrCode() {
        return qrCode;
    }

    public Tickets qrCodeMediaType(String qrCodeMediaType) {
        this.qrCodeMediaType = qrCodeMediaType;
        return this;
    }

    /**
     * Get qrCodeMediaType
     *
     * @return qrCodeMediaType
     **/
    public String getQrCodeMediaType() {
        return qrCodeMediaType;
    }

    public Tickets visualInspectionAnimation(String visualInspectionAnimation) {
        this.visualInspectionAnimation = visualInspectionAnimation;
        return this;
    }

    /**
     * Image for visual inspection, Base64 encoded
     *
     * @return visualInspectionAnimation
     **/
    public String getVisualInspectionAnimation() {
        return visualInspectionAnimation;
    }

    public Tickets visualInspectionAnimationMediaType(String visualInspectionAnimationMediaType) {
        this.visualInspectionAnimationMediaType = visualInspectionAnimationMediaType;
        return this;
    }

    /**
     * Get visualInspectionAnimationMediaType
     *
     * @return visualInspectionAnimationMediaType
     **/
    public String getVisualInspectionAnimationMediaType() {
        return visualInspectionAnimationMediaType;
    }

    public Tickets travelDocumentId(String travelDocumentId) {
        this.travelDocumentId = travelDocumentId;
        return this;
    }

    /**
     * Get travelDocumentId
     *
     * @return travelDocumentId
     **/
    public String getTravelDocumentId() {
        return travelDocumentId;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // An instance of a subclass of Tickets fails this check, so it never equals a Tickets.
        if (o == null || !o.getClass().isAssignableFrom(Tickets.class)) {
            return false;
        }
        Tickets tickets = (Tickets) o;
        // The chain stops at the first field that differs. Joda's DateTime.equals also compares
        // the chronology, so the same instant in two time zones counts as unequal. price and
        // products use Price and Product equality, which compare Doubles exactly.
        return (this.orderId != null ? this.orderId.equals(tickets.orderId) : tickets.orderId == null) &&
                (this.paymentReference != null ? this.paymentReference.equals(tickets.paymentReference) : tickets.paymentReference == null) &&
                (this.price != null ? this.price.equals(tickets.price) : tickets.price == null) &&
                (this.validFrom != null ? this.validFrom.equals(tickets.validFrom) : tickets.validFrom == null) &&
                (this.validTo != null ? this.validTo.equals(tickets.validTo) : tickets.validTo == null) &&
                (this.serverTimestamp != null ? this.serverTimestamp.equals(tickets.serverTimestamp) : tickets.serverTimestamp == null) &&
                (this.products != null ? this.products.equals(tickets.products) : tickets.products == null) &&
                (this.qrCode != null ? this.qrCode.equals(tickets.qrCode) : tickets.qrCode == null) &&
                (this.qrCodeMediaType != null ? this.qrCodeMediaType.equals(tickets.qrCodeMediaType) : tickets.qrCodeMediaType == null) &&
                (this.visualInspectionAnimation != null ? this.visualInspectionAnimation.equals(tickets.visualInspectionAnimation) : tickets.visualInspectionAnimation == null) &&
                (this.visualInspectionAnimationMediaType != null ? this.visualInspectionAnimationMediaType.equals(tickets.visualInspectionAnimationMediaType) : tickets.visualInspectionAnimationMediaType == null) &&
                (this.travelDocumentId != null ? this.travelDocumentId.equals(tickets.travelDocumentId) : tickets.travelDocumentId == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal objects share a hash; null
        // fields add 0.
        return Arrays.hashCode(new Object[]{orderId, paymentReference, price, validFrom, validTo, serverTimestamp, products, qrCode, qrCodeMediaType, visualInspectionAnimation, visualInspectionAnimationMediaType, travelDocumentId});
    }

    /**
     * The order here defines the Parcel layout that the Parcel constructor reads back; dates, price and
     * products are written as Serializable values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue tags the value with its type, so readValue can restore it, including
        // null, in the same position.
        dest.writeValue(orderId);
        dest.writeValue(paymentReference);
        dest.writeValue(price);
        dest.writeValue(validFrom);
        dest.writeValue(validTo);
        dest.writeValue(serverTimestamp);
        dest.writeValue(products);
        dest.writeValue(qrCode);
        dest.writeValue(qrCodeMediaType);
        dest.writeValue(visualInspectionAnimation);
        dest.writeValue(visualInspectionAnimationMediaType);
        dest.writeValue(travelDocumentId);
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public, static and named
     * exactly this.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Tickets> CREATOR = new Parcelable.Creator<Tickets>() {
        @Override
        public Tickets createFromParcel(Parcel in) {
            return new Tickets(in);
        }

        @Override
        public Tickets[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new Tickets[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened content holds no file descriptors.
        return 0;
    }
}
