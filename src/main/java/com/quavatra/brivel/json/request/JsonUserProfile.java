/*
 * Declares no fields, so it carries only its type when serialized.
 */
package com.quavatra.brivel.json.request;

import java.io.Serializable;

/**
 * A user profile; no caller in the app sets it.
 */
public class JsonUserProfile implements Serializable {

    private static final long serialVersionUID = 1L;
}
