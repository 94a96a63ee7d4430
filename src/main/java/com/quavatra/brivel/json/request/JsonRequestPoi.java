/*
 * A serializable class without fields; an instance holds no data of its own.
 */
package com.quavatra.brivel.json.request;

import java.io.Serializable;

/**
 * The POI part of a request; no caller in the app sets it.
 */
public class JsonRequestPoi implements Serializable {

    private static final long serialVersionUID = 1L;
}
