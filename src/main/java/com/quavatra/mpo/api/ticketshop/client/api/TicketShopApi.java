package com.quavatra.mpo.api.ticketshop.client.api;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.quavatra.mpo.api.ticketshop.client.model.BodyParameter;
import com.quavatra.mpo.api.ticketshop.client.model.InitiatePaymentRequest;
import com.quavatra.mpo.api.ticketshop.client.model.Order;
import com.quavatra.mpo.api.ticketshop.client.model.OrderConfirmation;
import com.quavatra.mpo.api.ticketshop.client.model.PickupRequest;
import com.quavatra.mpo.api.ticketshop.client.model.Tickets;

import org.joda.time.DateTime;

import rx.Observable;

/**
 * Relative paths are resolved against the client's base URL, and results come back as Rx streams.
 */
public interface TicketShopApi {

    /**
     * Initiate payment
     * @param initiatePaymentRequest request body
     */
    @Headers("Accept: application/json")
    @POST("initiatePayment")
    Observable<String> initiatePayment(@retrofit2.http.Body InitiatePaymentRequest initiatePaymentRequest);


    /**
     * Retrieve server time
     */
    @Headers("Accept: application/json")
    @GET("serverTime")
    Observable<DateTime> getServerTime();

    /**
     * Pick up tickets
     * @param pickupRequest request body
     */
    @Headers("Accept: application/json")
    @POST("profile/pickupTickets")
    Observable<Tickets> pickupTickets(@retrofit2.http.Body PickupRequest pickupRequest);


    /**
     * Payment credentials
     * @param acceptLanguage value of the Accept-Language header
     * @param bodyParameter request body
     */
    @Headers("Accept: text/html")
    @POST("paymentCredentials")
    Observable<String> getPaymentCredentials(@Header("Accept-Language") String acceptLanguage, @retrofit2.http.Body BodyParameter bodyParameter);

    /**
     * Buy tickets
     * @param acceptLanguage value of the Accept-Language header
     * @param profileId profile id inserted into the path
     * @param order request body
     */
    @Headers("Accept: application/json")
    @POST("profile/{profileId}/buyTickets")
    Observable<OrderConfirmation> buyTickets(@Header("Accept-Language") String acceptLanguage, @Path("profileId") String profileId, @retrofit2.http.Body Order order);

}
