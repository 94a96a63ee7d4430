package com.quavatra.mpo.api.ticketshop.client.api;

import b.c.f;
import b.c.k;
import b.c.o;
import b.c.t;

import com.quavatra.mpo.api.ticketshop.client.model.ActivationRequest;
import com.quavatra.mpo.api.ticketshop.client.model.NormalizedPhoneNumber;
import com.quavatra.mpo.api.ticketshop.client.model.UserIdentification;

import rx.e_2;

/**
 * Calls for claiming and registering profiles.
 */
public interface ProfileApi {

    /**
     * Claim profile
     *
     * @param activationRequest request body
     */
    @k(a = "Accept: application/json")
    @o(a = "claimProfile")
    e_2<UserIdentification> claimProfile(@b.c.a_2 ActivationRequest activationRequest);


    /**
     * Register profile
     * @param countryCode Country code of the phone
     * @param phoneNumber Phone number
     */
    @k(a = "Accept: application/json")
    @f(a = "registerProfile")
    e_2<NormalizedPhoneNumber> registerProfile(@t(a = "countryCode") String countryCode, @t(a = "phoneNumber") String phoneNumber);

}
