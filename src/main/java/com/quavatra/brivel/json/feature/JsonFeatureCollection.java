/*
 * Serializable wrapper whose single list is returned as it is, so callers must check both the
 * collection and its list for null.
 */
package com.quavatra.brivel.json.feature;

import java.io.Serializable;
import java.util.List;

/**
 * A list of features, for example the turns of a segment or the stops of a line; it may be null.
 */
public class JsonFeatureCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<JsonFeature> features;

    public List<JsonFeature> getFeatures() {
        return features;
    }
}
