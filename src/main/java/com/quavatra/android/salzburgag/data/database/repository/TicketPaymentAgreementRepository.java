/*
 * Realm repository for TicketPaymentAgreement in the TicketStore configuration; findById and
 * deleteById match the agreement field as a string.
 */
package com.quavatra.android.salzburgag.data.database.repository;

import com.quavatra.android.salzburgag.data.database.entities.TicketPaymentAgreement;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;

public class TicketPaymentAgreementRepository extends RealmRepository<TicketPaymentAgreement> {

    public TicketPaymentAgreementRepository() {
        super(TicketPaymentAgreement.class, TicketStore.getRealm());
    }

    @Override
    protected String getPrimaryKeyName() {
        return "agreement";
    }
}
