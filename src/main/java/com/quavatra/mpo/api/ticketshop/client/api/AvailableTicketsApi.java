/*
 * Retrofit interface for the ticket shop's available tickets, fetched with GET availableTickets
 * and delivered as an RxJava Observable of product groups.
 */
package com.quavatra.mpo.api.ticketshop.client.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

import java.util.List;

import rx.Observable;

/**
 * A null groupsOnly omits the query parameter.
 */
public interface AvailableTicketsApi {

    /**
     * Available tickets
     * @param groupsOnly value of the groupsOnly query parameter
     */
    @Headers("Accept: application/json")
    @GET("availableTickets")
    Observable<List<ProductGroup>> getAvailableTickets(@Query("groupsOnly") Boolean groupsOnly);

}
