/*
 * Ticket product value object that Gson reads. Fluent setters return this, and equals and hashCode
 * cover all five fields, including the nested Price, so two products are equal only when their
 * prices are equal too. ProductGroup and Tickets pass products through Parcels as Serializable
 * values, which is why this class implements Serializable.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A ticket product of a product group
 */
public class Product implements Serializable {
    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("description")
    private String description = null;

    /**
     * Price must stay Serializable as well, or Java serialization of a Product that has a price
     * set fails.
     */
    @SerializedName("price")
    private Price price = null;

    /**
     * A whole number of minutes, for example 90 for one and a half hours; null means no value was
     * sent.
     */
    @SerializedName("validityInMinutes")
    private Integer validityInMinutes = null;

    public Product id(String id) {
        this.id = id;
        return this;
    }

    /**
     * Get id
     *
     * @return id
     **/
    public String getId() {
        return id;
    }

    public Product name(String name) {
        this.name = name;
        return this;
    }

    /**
     * Get name
     *
     * @return name
     **/
    public String getName() {
        return name;
    }

    public Product description(String description) {
        this.description = description;
        return this;
    }

    /**
     * Get description
     *
     * @return description
     **/
    public String getDescription() {
        return description;
    }

    public Product price(Price price) {
        this.price = price;
        return this;
    }

    /**
     * Get price
     *
     * @return price
     **/
    public Price getPrice() {
        return price;
    }

    public Product validityInMinutes(Integer validityInMinutes) {
        this.validityInMinutes = validityInMinutes;
        return this;
    }

    /**
     * Get validityInMinutes
     *
     * @return validityInMinutes
     **/
    public Integer getValidityInMinutes() {
        return validityInMinutes;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // An instance of a subclass of Product fails this check and so never equals a Product.
        if (o == null || !o.getClass().isAssignableFrom(Product.class)) {
            return false;
        }
        Product product = (Product) o;
        return (this.id != null ? this.id.equals(product.id) : product.id == null) &&
                (this.name != null ? this.name.equals(product.name) : product.name == null) &&
                (this.description != null ? this.description.equals(product.description) : product.description == null) &&
                (this.price != null ? this.price.equals(product.price) : product.price == null) &&
                (this.validityInMinutes != null ? this.validityInMinutes.equals(product.validityInMinutes) : product.validityInMinutes == null);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal products hash alike; the nested price adds
        // its own hashCode.
        return Arrays.hashCode(new Object[]{id, name, description, price, validityInMinutes});
    }
}
