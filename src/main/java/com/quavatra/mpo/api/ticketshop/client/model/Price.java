/*
 * Money value object: fluent setters return this for chaining, and equals and hashCode compare all
 * four fields, so a Price can serve as a map key and decides Product equality. Amounts are
 * Doubles. Tickets writes it into a Parcel through Java serialization, so it must stay
 * Serializable.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Price with its VAT share
 */
public class Price implements Serializable {
    @SerializedName("currency")
    private String currency = null;

    @SerializedName("total")
    private Double total = null;

    @SerializedName("vatPercentage")
    private Double vatPercentage = null;

    @SerializedName("vatAmount")
    private Double vatAmount = null;

    public Price currency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Get currency
     *
     * @return currency
     **/
    public String getCurrency() {
        return currency;
    }

    public Price total(Double total) {
        this.total = total;
        return this;
    }

    /**
     * Total price including VAT
     *
     * @return total
     **/
    public Double getTotal() {
        return total;
    }

    public Price vatPercentage(Double vatPercentage) {
        this.vatPercentage = vatPercentage;
        return this;
    }

    /**
     * Get vatPercentage
     *
     * @return vatPercentage
     **/
    public Double getVatPercentage() {
        return vatPercentage;
    }

    public Price vatAmount(Double vatAmount) {
        this.vatAmount = vatAmount;
        return this;
    }

    /**
     * Get vatAmount
     *
     * @return vatAmount
     **/
    public Double getVatAmount() {
        return vatAmount;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // An instance of a subclass of Price fails this check, so it never equals a Price.
        if (o == null || !o.getClass().isAssignableFrom(Price.class)) {
            return false;
        }
        Price price = (Price) o;
        // Two fields match when both are null or equals holds. Double.equals compares exact bits,
        // so a total of 0.1 + 0.2 differs from 0.3, and 0.0 differs from -0.0.
        return (this.currency != null ? this.currency.equals(price.currency) : price.currency == null) &&
                (this.total != null ? this.total.equals(price.total) : price.total == null) &&
                (this.vatPercentage != null ? this.vatPercentage.equals(price.vatPercentage) : price.vatPercentage == null) &&
                (this.vatAmount != null ? this.vatAmount.equals(price.vatAmount) : price.vatAmount == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal prices give equal hashes; a
        // null field adds 0.
        return Arrays.hashCode(new Object[]{currency, total, vatPercentage, vatAmount});
    }
}
