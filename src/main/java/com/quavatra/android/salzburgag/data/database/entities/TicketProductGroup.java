/*
 * Stores a product group's name and description exactly as given to the constructor, with no
 * setters.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmObject;

/**
 * Stored product group of a ticket purchase; the description is HTML.
 */
public class TicketProductGroup extends RealmObject {
    private String name;
    private String description;

    public TicketProductGroup(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
