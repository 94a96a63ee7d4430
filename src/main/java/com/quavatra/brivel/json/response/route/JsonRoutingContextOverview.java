/*
 * Serializable marker type with no fields, so an instance carries nothing beyond its type.
 */
package com.quavatra.brivel.json.response.route;

import java.io.Serializable;

/**
 * Overview of the routing context; the app reads none of its content.
 */
public class JsonRoutingContextOverview implements Serializable {

    private static final long serialVersionUID = 1L;
}
