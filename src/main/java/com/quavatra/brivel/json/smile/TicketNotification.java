/*
 * Serializable type with no fields; it holds no data.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

/**
 * A ticket notification; the app reads none of its content.
 */
public class TicketNotification implements Serializable {

    private static final long serialVersionUID = 1L;
}
