/*
 * Serializable type with no fields; an instance carries only its type.
 */
package com.quavatra.brivel.json.response.trafficinfo;

import java.io.Serializable;

/**
 * A group of disruption categories; the app reads none of its content.
 */
public class JsonResponseTrafficInfoCategoryGroup implements Serializable {

    private static final long serialVersionUID = 1L;
}
