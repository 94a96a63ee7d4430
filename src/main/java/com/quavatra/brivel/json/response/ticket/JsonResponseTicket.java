/*
 * Read-only ticket record from a server answer: nothing in the class assigns its fields, so all of
 * them come from deserialization and each may be null. The time fields stay raw strings, so
 * comparing or showing them needs parsing first.
 */
package com.quavatra.brivel.json.response.ticket;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A ticket offered for a trip or segment. The timestamps are strings (yyyy-MM-dd'T'HH:mm:ss.SSSZ).
 */
public class JsonResponseTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String ticketId;
    private String title;
    private String description;
    private String status;
    private String renderedTicket;
    private String productReference;
    private String phoneKey;
    private String phoneNumber;
    /**
     * Binary floating point, so adding several prices can show rounding, for example 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private Double price;
    private String createdAt;
    private String validFrom;
    private String validTill;
    /**
     * Holds ticketstatus (bookable), priceinfo (uncertainprice) and aztecContent.
     */
    private HashMap<String, Object> attributes;

    public Long getId() {
        return id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getRenderedTicket() {
        return renderedTicket;
    }

    public String getProductReference() {
        return productReference;
    }

    public String getPhoneKey() {
        return phoneKey;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Double getPrice() {
        return price;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTill() {
        return validTill;
    }

    /**
     * Returns the stored map itself, not a copy. Values are untyped, so each reader must cast and
     * must handle a missing key, which get returns as null.
     */
    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
