/*
 * Request body built by chaining: addProductIdsItem appends product ids and paymentReference sets
 * the agreement, each returning this, and Gson writes the fields under their @SerializedName
 * names.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Tickets to buy and the payment agreement to charge
 */
public class Order {
    /**
     * Starts as an empty list, so adding never meets null, and an order with no items is written
     * as an empty array.
     */
    @SerializedName("productIds")
    private List<String> productIds = new ArrayList<String>();

    @SerializedName("paymentReference")
    private String paymentReference = null;

    /**
     * Adds one ticket of the product; a product ordered twice is added twice.
     */
    public Order addProductIdsItem(String productIdsItem) {
        this.productIds.add(productIdsItem);
        return this;
    }

    /**
     * Agreement of a stored payment method; null pays with a new one through the web form.
     */
    public Order paymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
        return this;
    }
}
