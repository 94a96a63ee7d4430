/*
 * Serializable bean for a product offered under a mobility service. It holds a String id, a
 * booking code, a Double price, an internal-product flag and two Object validity values, with
 * accessors and a toString.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

public class MobilityServiceProduct implements Serializable {


    private static final long serialVersionUID = 1L;
    private Object validTo;
    private String id;
    private Boolean internalProduct;
    /**
     * Double wrapper, so a missing price is null rather than 0.0. No currency, sign or range is
     * enforced here, and any value passed to setPrice is kept.
     */
    private Double price;
    private Object validFrom;
    private String bookingCode;

    public Object getValidTo() {
        return validTo;
    }

    public void setValidTo(Object validTo) {
        this.validTo = validTo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getInternalProduct() {
        return internalProduct;
    }

    public void setInternalProduct(Boolean internalProduct) {
        this.internalProduct = internalProduct;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Object getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Object validFrom) {
        this.validFrom = validFrom;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    @Override
    public String toString() {
        // price prints via Double's toString, so 4.5 gives price=4.5 and 10 gives price=10.0. id
        // and bookingCode are quoted, and the remaining fields are printed bare.
        return "MobilityServiceProduct{" +
                "validTo=" + validTo +
                ", id='" + id + '\'' +
                ", internalProduct=" + internalProduct +
                ", price=" + price +
                ", validFrom=" + validFrom +
                ", bookingCode='" + bookingCode + '\'' +
                '}';
    }
}
