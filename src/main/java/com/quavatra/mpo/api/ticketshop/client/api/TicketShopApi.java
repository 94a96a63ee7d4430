package com.quavatra.mpo.api.ticketshop.client.api;

import b.c.f;
import b.c.i;
import b.c.k;
import b.c.o;
import b.c.s;

import com.quavatra.mpo.api.ticketshop.client.model.BodyParameter;
import com.quavatra.mpo.api.ticketshop.client.model.InitiatePaymentRequest;
import com.quavatra.mpo.api.ticketshop.client.model.Order;
import com.quavatra.mpo.api.ticketshop.client.model.OrderConfirmation;
import com.quavatra.mpo.api.ticketshop.client.model.PickupRequest;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import org.joda.time.DateTime;

import rx.e_2;

/**
 * Relative paths are resolved against the client's base URL, and results come back as Rx streams.
 */
public interface TicketShopApi {

    /**
     * Initiate payment
     * @param initiatePaymentRequest request body
     */
    @k(a = "Accept: application/json")
    @o(a = "initiatePayment")
    e_2<String> initiatePayment(@b.c.a_2 InitiatePaymentRequest initiatePaymentRequest);


    /**
     * Retrieve server time
     */
    @k(a = "Accept: application/json")
    @f(a = "serverTime")
    e_2<DateTime> getServerTime();

    /**
     * Pick up tickets
     * @param pickupRequest request body
     */
    @k(a = "Accept: application/json")
    @o(a = "profile/pickupTickets")
    e_2<Tickets> pickupTickets(@b.c.a_2 PickupRequest pickupRequest);


    /**
     * Payment credentials
     * @param acceptLanguage value of the Accept-Language header
     * @param bodyParameter request body
     */
    @k(a = "Accept: text/html")
    @o(a = "paymentCredentials")
    e_2<String> getPaymentCredentials(@i(a = "Accept-Language") String acceptLanguage, @b.c.a_2 BodyParameter bodyParameter);

    /**
     * Buy tickets
     * @param acceptLanguage value of the Accept-Language header
     * @param profileId profile id inserted into the path
     * @param order request body
     */
    @k(a = "Accept: application/json")
    @o(a = "profile/{profileId}/buyTickets")
    e_2<OrderConfirmation> buyTickets(@i(a = "Accept-Language") String acceptLanguage, @s(a = "profileId") String profileId, @b.c.a_2 Order order);

}
