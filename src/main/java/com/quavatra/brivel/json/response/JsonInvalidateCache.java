/*
 * Serializable class with no fields, so every instance carries no data.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

public class JsonInvalidateCache implements Serializable {
    private static final long serialVersionUID = 1L;
}
