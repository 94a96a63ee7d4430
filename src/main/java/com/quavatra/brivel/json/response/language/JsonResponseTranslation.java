/*
 * Declares no fields; an instance carries nothing but its class.
 */
package com.quavatra.brivel.json.response.language;

import java.io.Serializable;

/**
 * One translated text; the app reads none of its content.
 */
public class JsonResponseTranslation implements Serializable {

    private static final long serialVersionUID = 1L;
}
