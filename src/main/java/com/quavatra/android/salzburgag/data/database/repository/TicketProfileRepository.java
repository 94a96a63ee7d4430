/*
 * Realm repository for TicketProfile in the TicketStore configuration, looked up by profileId as a
 * string.
 */
package com.quavatra.android.salzburgag.data.database.repository;

import com.quavatra.android.salzburgag.data.database.entities.TicketProfile;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;

public class TicketProfileRepository extends RealmRepository<TicketProfile> {

    public TicketProfileRepository() {
        super(TicketProfile.class, TicketStore.getRealm());
    }

    @Override
    protected String getPrimaryKeyName() {
        return "profileId";
    }
}
