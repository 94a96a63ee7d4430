/*
 * Persists a bought ticket in Realm with its product group, price, products, validity window and
 * the codes shown for inspection. The fields are plain storage with getters and setters and
 * nothing is computed from them here, so expired is a stored flag and not derived from validTo.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One stored ticket purchase, keyed by its order id; times are epoch milliseconds.
 */
public class TicketData extends RealmObject {
    /**
     * Realm keeps at most one TicketData per order id.
     */
    @PrimaryKey
    private String orderId;
    /**
     * Set by callers; this class never checks it against validFrom or validTo.
     */
    private boolean expired;
    private TicketProductGroup productGroup;
    private String transactionReference;
    private TicketPrice price;
    private long validFrom;
    private long validTo;
    private long serverTimestamp;
    /**
     * Starts empty and has no setter; products are added to the list getProducts returns.
     */
    private RealmList<TicketProduct> products = new RealmList<>();
    /**
     * The QR code content; qrCodeMediaType gives its media type, and the two are set separately.
     */
    private String qrCode;
    private String qrCodeMediaType;
    /**
     * The inspection animation with its own media type, stored the same way as the QR code.
     */
    private String visualInspectionAnimation;
    private String visualInspectionAnimationMediaType;
    private String travelDocumentId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public TicketProductGroup getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(TicketProductGroup productGroup) {
        this.productGroup = productGroup;
    }

    public String getTransactionReference() {
        return transactionReference;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionReference = transactionReference;
    }

    public TicketPrice getPrice() {
        return price;
    }

    public void setPrice(TicketPrice price) {
        this.price = price;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    /**
     * Returns the field's list itself, not a copy, so adding to it changes this ticket's products.
     */
    public RealmList<TicketProduct> getProducts() {
        return products;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQrCodeMediaType() {
        return qrCodeMediaType;
    }

    public void setQrCodeMediaType(String qrCodeMediaType) {
        this.qrCodeMediaType = qrCodeMediaType;
    }

    public String getVisualInspectionAnimation() {
        return visualInspectionAnimation;
    }

    public void setVisualInspectionAnimation(String visualInspectionAnimation) {
        this.visualInspectionAnimation = visualInspectionAnimation;
    }

    public String getVisualInspectionAnimationMediaType() {
        return visualInspectionAnimationMediaType;
    }

    public void setVisualInspectionAnimationMediaType(String visualInspectionAnimationMediaType) {
        this.visualInspectionAnimationMediaType = visualInspectionAnimationMediaType;
    }

    public String getTravelDocumentId() {
        return travelDocumentId;
    }

    public void setTravelDocumentId(String travelDocumentId) {
        this.travelDocumentId = travelDocumentId;
    }
}
