package com.quavatra.mpo.api.ticketshop.client.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.quavatra.mpo.api.ticketshop.client.model.ActivationRequest;
import com.quavatra.mpo.api.ticketshop.client.model.NormalizedPhoneNumber;
import com.quavatra.mpo.api.ticketshop.client.model.UserIdentification;

import rx.Observable;

/**
 * Calls for claiming and registering profiles.
 */
public interface ProfileApi {

    /**
     * Claim profile
     *
     * @param activationRequest request body
     */
    @Headers("Accept: application/json")
    @POST("claimProfile")
    Observable<UserIdentification> claimProfile(@retrofit2.http.Body ActivationRequest activationRequest);


    /**
     * Register profile
     * @param countryCode Country code of the phone
     * @param phoneNumber Phone number
     */
    @Headers("Accept: application/json")
    @GET("registerProfile")
    Observable<NormalizedPhoneNumber> registerProfile(@Query("countryCode") String countryCode, @Query("phoneNumber") String phoneNumber);

}
