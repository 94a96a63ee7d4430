/*
 * Serializable bean for one mobility service entry of a card type. It holds an id, a
 * MobilityProvider, two URL strings and a list of MobilityServiceProduct. Plain getters and
 * setters expose the fields, and toString is used for logging.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardTypeMobilityService implements Serializable {


    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Null until setMobilityProvider is called, since nothing initialises it.
     */
    private MobilityProvider mobilityProvider;
    private String bookingUrl;
    private String informationUrl;
    /**
     * Initialised to an empty list. The getter hands out this same list, so a caller that adds to
     * it changes this object directly.
     */
    private List<MobilityServiceProduct> mobilityServiceProduct = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MobilityProvider getMobilityProvider() {
        return mobilityProvider;
    }

    public void setMobilityProvider(MobilityProvider mobilityProvider) {
        this.mobilityProvider = mobilityProvider;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    public void setBookingUrl(String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public String getInformationUrl() {
        return informationUrl;
    }

    public void setInformationUrl(String informationUrl) {
        this.informationUrl = informationUrl;
    }

    public List<MobilityServiceProduct> getMobilityServiceProduct() {
        return mobilityServiceProduct;
    }

    public void setMobilityServiceProduct(List<MobilityServiceProduct> mobilityServiceProduct) {
        this.mobilityServiceProduct = mobilityServiceProduct;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes. mobilityProvider and the product list print
        // through their own toString, and a null provider prints as mobilityProvider=null.
        return "CardTypeMobilityService{" +
                "id='" + id + '\'' +
                ", mobilityProvider=" + mobilityProvider +
                ", bookingUrl='" + bookingUrl + '\'' +
                ", informationUrl='" + informationUrl + '\'' +
                ", mobilityServiceProduct=" + mobilityServiceProduct +
                '}';
    }
}
