/*
 * Serializable getter-only holder. Every field is boxed or an object, so a missing JSON key leaves
 * null, and name and names are kept apart, so a caller wanting one label must choose between them.
 */
package com.quavatra.brivel.json.response.poi;

import com.quavatra.brivel.json.feature.JsonFeature;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A POI, stop or address of a location answer; news items and help articles use the same type.
 * location is needed to place it; its properties.type gives the kind (poi, stop, address ...).
 */
public class JsonResponsePoi implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * A list next to the single name; either may be null on its own.
     */
    private List<String> names;
    private String title;
    private String teaser;
    private String categoryTitle;
    /**
     * HTML text.
     */
    private String description;
    /**
     * Only an id; the category object itself is not held here.
     */
    private Long refPoiCategoryId;
    private List<String> refNewsNames;
    private JsonFeature location;
    /**
     * Holds hasDescription, cluster and clusterCount (a Double).
     */
    private HashMap<String, Object> attributes;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getNames() {
        return names;
    }

    public String getTitle() {
        return title;
    }

    public String getTeaser() {
        return teaser;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getDescription() {
        return description;
    }

    public Long getRefPoiCategoryId() {
        return refPoiCategoryId;
    }

    public List<String> getRefNewsNames() {
        return refNewsNames;
    }

    public JsonFeature getLocation() {
        return location;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
