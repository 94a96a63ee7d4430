/*
 * Immutable bundle of the pickup request to send, the reference of the earlier payment and the
 * product group it concerns, each set only by the constructor and stored as given, nulls included.
 * Unlike the other DTOs here it is not parcelable and defines no equals or hashCode, so instances
 * compare by identity.
 */
package com.quavatra.android.salzburgag.data.api;

import com.quavatra.mpo.api.ticketshop.client.model.PickupRequest;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;

public class PickupRequestDto {
    private PickupRequest pickupRequest;
    private String previousPaymentReference;
    private ProductGroup productGroup;

    public PickupRequestDto(PickupRequest pickupRequest, String previousPaymentReference, ProductGroup productGroup) {
        this.pickupRequest = pickupRequest;
        this.previousPaymentReference = previousPaymentReference;
        this.productGroup = productGroup;
    }

    public PickupRequest getPickupRequest() {
        return pickupRequest;
    }

    public String getPreviousPaymentReference() {
        return previousPaymentReference;
    }

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    @Override
    public String toString() {
        return "PickupRequestDto{" +
                "pickupRequest=" + pickupRequest +
                ", previousPaymentReference='" + previousPaymentReference + '\'' +
                ", productGroup=" + productGroup +
                '}';
    }
}
