/*
 * Serializable type with no fields; an instance carries only its type.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

/**
 * A mobility service preference of a customer; the app reads none of its content.
 */
public class CustomerMobilityServicePreference implements Serializable {

    private static final long serialVersionUID = 1L;
}
