/*
 * Serializable type with no fields; an instance holds no data beyond its type.
 */
package com.quavatra.brivel.json.response.ticket.payment;

import java.io.Serializable;

/**
 * The answer to cancelling the tickets of a route; the app reads none of its content.
 */
public class JsonRouteTicketsCancel implements Serializable {

    private static final long serialVersionUID = 1L;
}
