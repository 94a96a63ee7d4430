/*
 * Serializable marker type with no fields, so an instance carries nothing beyond its type.
 */
package com.quavatra.brivel.json.response.stopandline;

import java.io.Serializable;

/**
 * A municipality of a stop-and-line answer; the app reads none of its content.
 */
public class JsonResponseMunicipality implements Serializable {

    private static final long serialVersionUID = 1L;
}
