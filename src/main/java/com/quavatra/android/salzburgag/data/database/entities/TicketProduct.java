/*
 * Stores one product of a purchase: id, name, description, a linked TicketPrice and how long it
 * stays valid, all fixed at construction.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmObject;

/**
 * Stored product of a ticket purchase.
 */
public class TicketProduct extends RealmObject {
    private String id;
    private String name;
    private String description;
    private TicketPrice price;
    /**
     * A length in minutes, e.g. 90 for an hour and a half; the dated window is kept in
     * TicketData's validFrom and validTo.
     */
    private int validityInMinutes;

    public TicketProduct(String id, String name, String description, TicketPrice price, int validityInMinutes) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.validityInMinutes = validityInMinutes;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public TicketPrice getPrice() {
        return price;
    }

    public int getValidityInMinutes() {
        return validityInMinutes;
    }
}
