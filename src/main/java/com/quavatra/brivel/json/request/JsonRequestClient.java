/*
 * Has no fields, so an instance serializes to nothing beyond its class.
 */
package com.quavatra.brivel.json.request;

import java.io.Serializable;

/**
 * The client part of a request; no caller in the app sets it.
 */
public class JsonRequestClient implements Serializable {

    private static final long serialVersionUID = 1L;
}
