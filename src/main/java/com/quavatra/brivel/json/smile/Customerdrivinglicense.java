/*
 * Serializable type with no fields; an instance holds no data.
 */
package com.quavatra.brivel.json.smile;

import java.io.Serializable;

/**
 * A driving licence of a customer; the app reads none of its content.
 */
public class Customerdrivinglicense implements Serializable {

    private static final long serialVersionUID = 1L;
}
