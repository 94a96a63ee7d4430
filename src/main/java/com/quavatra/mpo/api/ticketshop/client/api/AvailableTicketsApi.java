package com.quavatra.mpo.api.ticketshop.client.api;

import b.c.f;
import b.c.k;
import b.c.t;

import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

import java.util.List;

import rx.e_2;

/**
 * Lists the product groups on offer.
 */
public interface AvailableTicketsApi {

    /**
     * Available tickets
     * @param groupsOnly value of the groupsOnly query parameter
     */
    @k(a = "Accept: application/json")
    @f(a = "availableTickets")
    e_2<List<ProductGroup>> getAvailableTickets(@t(a = "groupsOnly") Boolean groupsOnly);

}
