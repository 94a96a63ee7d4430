/*
 * Read-only category record from a server answer: nothing in the class assigns its fields, so they
 * arrive through deserialization, and each getter may return null because every field is a boxed
 * type or a reference.
 */
package com.quavatra.brivel.json.response.poi;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A POI, news or help category, listed under the group refPoiCategoryGroupId.
 */
public class JsonResponsePoiCategory implements Serializable {

    /**
     * Fixed version number for Java serialization, so stored instances stay readable while the
     * field set keeps a compatible shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String title;
    private String description;
    private Boolean defaultActivated;
    private Long refPoiCategoryGroupId;
    private Integer rank;
    /**
     * Holds categoryCount, the number of entries.
     */
    private HashMap<String, Object> attributes;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getDefaultActivated() {
        return defaultActivated;
    }

    public Long getRefPoiCategoryGroupId() {
        return refPoiCategoryGroupId;
    }

    public Integer getRank() {
        return rank;
    }

    /**
     * Returns the stored map itself, so a caller's changes show up in this object. Values are
     * plain Object, so each reader must cast; a missing key gives null.
     */
    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
