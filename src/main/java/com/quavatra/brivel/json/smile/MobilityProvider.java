/*
 * Serializable type with no fields; it holds no data.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

/**
 * A mobility provider; the app reads none of its content.
 */
public class MobilityProvider implements Serializable {

    private static final long serialVersionUID = 1L;
}
