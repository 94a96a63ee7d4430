/*
 * Getter-only holder; x and y are Number, so integer and fractional positions both fit and must be
 * read with intValue or floatValue.
 */
package com.quavatra.brivel.json.response.networkplan;

import com.quavatra.brivel.json.feature.JsonFeature;

import java.io.Serializable;

/**
 * A tappable point on a network plan: its pixel position x, y on the plan image and the stop there.
 */
public class JsonResponseSensibleMapPoints implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Number x;
    private Number y;
    private JsonFeature location;

    public Long getId() {
        return id;
    }

    public Number getX() {
        return x;
    }

    public Number getY() {
        return y;
    }

    public JsonFeature getLocation() {
        return location;
    }
}
