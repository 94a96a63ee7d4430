/*
 * Stores a single text value as a Realm object, for string lists such as TicketProfile's shown
 * info reference ids.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmObject;

/**
 * Wraps one String so it can be kept in a RealmList.
 */
public class RealmString extends RealmObject {
    private String value;

    public RealmString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
