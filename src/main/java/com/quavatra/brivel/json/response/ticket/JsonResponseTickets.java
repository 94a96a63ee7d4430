/*
 * Serializable type with no fields; an instance holds no data.
 */
package com.quavatra.brivel.json.response.ticket;

import java.io.Serializable;

/**
 * The tickets of a user; the app reads none of its content.
 */
public class JsonResponseTickets implements Serializable {

    private static final long serialVersionUID = 1L;
}
