/*
 * Read-only group heading filled by deserialization; with no setters and only boxed fields, every
 * getter returns null when the answer leaves a value out.
 */
package com.quavatra.brivel.json.response.poi;

import java.io.Serializable;

/**
 * A group heading for POI, news or help categories.
 */
public class JsonResponsePoiCategoryGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String title;
    private Integer rank;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public Integer getRank() {
        return rank;
    }
}
