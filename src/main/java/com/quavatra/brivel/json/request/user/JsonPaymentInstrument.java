/*
 * Carries one payment instrument of a customer: a details text, a preferred flag, a type and the
 * owning customer, with plain getters and setters and no checks.
 */
package com.quavatra.brivel.json.request.user;

import java.io.Serializable;

public class JsonPaymentInstrument implements Serializable {

    private static final long serialVersionUID = -1669448972363293008L;

    /** DB id of payment instrument */
    private Integer id;

    /** A string describing the payment instrument info. */
    private String paymentInstrumentDetails;

    /** Determines whether the payment instrument is the preferred */
    private Boolean preferredPaymentInstrument;

    /** Reference to payment instrument type */
    private JsonPaymentInstrumentType paymentInstrumentType;

    /** Reference to customer */
    private JsonCustomer customer;

    /**
     * Leaves the preferred flag null, not false, until it is set.
     */
    public JsonPaymentInstrument() {}

    /**
     * The primitive boolean is boxed into the Boolean field, so after this constructor the flag is
     * never null; id and customer stay null.
     */
    public JsonPaymentInstrument(final String paymentInstrumentDetails, final boolean preferredPaymentInstrument, final
    JsonPaymentInstrumentType paymentInstrumentType) {
        this.paymentInstrumentDetails = paymentInstrumentDetails;
        this.preferredPaymentInstrument = preferredPaymentInstrument;
        this.paymentInstrumentType = paymentInstrumentType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }


    public String getPaymentInstrumentDetails() {
        return paymentInstrumentDetails;
    }

    public void setPaymentInstrumentDetails(final String paymentInstrumentDetails) {
        this.paymentInstrumentDetails = paymentInstrumentDetails;
    }


    /**
     * Returns the boxed Boolean, which is null after the no-arg constructor; using it directly as
     * a condition then throws NullPointerException on unboxing.
     */
    public Boolean isPreferredPaymentInstrument() {
        return preferredPaymentInstrument;
    }

    public void setPreferredPaymentInstrument(final Boolean preferredPaymentInstrument) {
        this.preferredPaymentInstrument = preferredPaymentInstrument;
    }


    public JsonPaymentInstrumentType getPaymentInstrumentType() {
        return paymentInstrumentType;
    }

    public void setPaymentInstrumentType(final JsonPaymentInstrumentType paymentInstrumentType) {
        this.paymentInstrumentType = paymentInstrumentType;
    }


    public JsonCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(final JsonCustomer customer) {
        this.customer = customer;
    }

    /**
     * The type and the customer are printed through their own toString methods, so the output
     * depends on what those print.
     */
    @Override
    public String toString() {
        return "JsonPaymentInstrument{" +
                "id=" + id +
                ", paymentInstrumentDetails='" + paymentInstrumentDetails + '\'' +
                ", preferredPaymentInstrument=" + preferredPaymentInstrument +
                ", paymentInstrumentType=" + paymentInstrumentType +
                ", customer=" + customer +
                '}';
    }
}
