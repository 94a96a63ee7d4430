/*
 * Serializable type with no fields; it holds no data.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

/**
 * The product of a customer; the app reads none of its content.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;
}
