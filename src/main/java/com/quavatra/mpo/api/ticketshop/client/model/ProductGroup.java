/*
 * Group of ticket products that Gson reads and that Android passes between components as a
 * Parcelable. name and description have fluent setters; products has none and can be changed only
 * through the list that getProducts returns. writeToParcel and the Parcel constructor, reached
 * through CREATOR, share one order of values. equals and hashCode cover all three fields.
 */
package com.quavatra.mpo.api.ticketshop.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of ticket products on offer
 */
public class ProductGroup implements Parcelable {
    @SerializedName("name")
    private String name = null;

    @SerializedName("description")
    private String description = null;

    /**
     * Starts empty, so a group built in code never returns null here; the Parcel constructor
     * restores null if null was written.
     */
    @SerializedName("products")
    private List<Product> products = new ArrayList<Product>();

    public ProductGroup() {
    }

    /**
     * Read order must match writeToParcel: name, description, products.
     */
    public ProductGroup(Parcel in) {
        name = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        // The cast is unchecked, so a wrong element type shows up only when an element is used.
        // Product's class loader lets the Serializable Product objects be resolved.
        products = (List<Product>) in.readValue(Product.class.getClassLoader());
    }

    public ProductGroup name(String name) {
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

    public ProductGroup description(String description) {
        this.description = description;
        return this;
    }

    /**
     * Description of the group as HTML
     *
     * @return description
     **/
    public String getDescription() {
        return description;
    }

    /**
     * Get products
     *
     * @return products
     **/
    public List<Product> getProducts() {
        // Returns the stored list itself, so changes a caller makes appear in this group and in
        // its equals and hashCode.
        return products;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // An instance of a subclass fails this check and so never equals a ProductGroup.
        if (o == null || !o.getClass().isAssignableFrom(ProductGroup.class)) {
            return false;
        }
        ProductGroup productGroup = (ProductGroup) o;
        return (this.name != null ? this.name.equals(productGroup.name) : productGroup.name == null) &&
                (this.description != null ? this.description.equals(productGroup.description) : productGroup.description == null) &&
                (this.products != null ? this.products.equals(productGroup.products) : productGroup.products == null);
    }

    @Override
    public int hashCode() {
        // Hashes the three fields that equals compares; the list's hash depends on order the same
        // way its equals does.
        return Arrays.hashCode(new Object[]{name, description, products});
    }

    /**
     * The products are written as a list of Serializable values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(description);
        dest.writeValue(products);
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public, static and named
     * exactly this.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProductGroup> CREATOR = new Parcelable.Creator<ProductGroup>() {
        @Override
        public ProductGroup createFromParcel(Parcel in) {
            return new ProductGroup(in);
        }

        @Override
        public ProductGroup[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new ProductGroup[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened content holds no file descriptors.
        return 0;
    }
}
