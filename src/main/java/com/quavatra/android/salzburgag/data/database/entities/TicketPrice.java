/*
 * Keeps a price in Realm as currency, total and VAT figures, all fixed at construction.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmObject;

/**
 * Stored price of a ticket or product.
 */
public class TicketPrice extends RealmObject {
    /**
     * Stored, but this class offers no getter for it.
     */
    private String id;
    private String currency;
    private double total;
    private double vatPercentage;
    /**
     * Stored as given, not computed from total and vatPercentage.
     */
    private double vatAmount;

    public TicketPrice(String id, String currency, double total, double vatPercentage, double vatAmount) {
        this.id = id;
        this.currency = currency;
        this.total = total;
        this.vatPercentage = vatPercentage;
        this.vatAmount = vatAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public double getTotal() {
        return total;
    }

    public double getVatPercentage() {
        return vatPercentage;
    }

    public double getVatAmount() {
        return vatAmount;
    }
}
