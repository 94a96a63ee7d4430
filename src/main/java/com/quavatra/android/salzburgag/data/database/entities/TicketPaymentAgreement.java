/*
 * Holds a saved payment method as a name and an agreement string; both are set once in the
 * constructor and have no setters.
 */
package com.quavatra.android.salzburgag.data.database.entities;

import io.realm.RealmObject;

/**
 * A stored payment method: its display name and the agreement (payment reference) it is charged by.
 */
public class TicketPaymentAgreement extends RealmObject {
    private String name;
    private String agreement;

    public TicketPaymentAgreement(String name, String agreement) {
        this.name = name;
        this.agreement = agreement;
    }

    public String getName() {
        return name;
    }

    public String getAgreement() {
        return agreement;
    }
}
