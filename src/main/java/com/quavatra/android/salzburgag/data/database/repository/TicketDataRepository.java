/*
 * Realm repository for TicketData, opened with the configuration from TicketStore and keyed on
 * orderId.
 */
package com.quavatra.android.salzburgag.data.database.repository;

import com.quavatra.android.salzburgag.data.database.entities.TicketData;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;

import io.realm.Sort;

import java.util.List;

public class TicketDataRepository extends RealmRepository<TicketData> {

    public TicketDataRepository() {
        super(TicketData.class, TicketStore.getRealm());
    }

    @Override
    protected String getPrimaryKeyName() {
        return "orderId";
    }

    /**
     * Overrides the unsorted default so tickets come newest first, ordered by validFrom
     * milliseconds from largest to smallest.
     */
    @Override
    public List<TicketData> findAll() {
        return getRealm()
                .where(entityClass)
                .findAllSorted("validFrom",
                        Sort.DESCENDING);
    }
}
