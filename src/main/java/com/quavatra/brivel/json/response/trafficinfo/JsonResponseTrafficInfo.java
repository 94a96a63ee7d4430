/*
 * Read-only disruption notice filled by deserialization. Every field may be null, and the list
 * getters return the stored lists themselves, so a caller that changes one changes this object.
 */
package com.quavatra.brivel.json.response.trafficinfo;

import com.quavatra.brivel.json.JsonTime;

import java.io.Serializable;
import java.util.List;

/**
 * A disruption notice, grouped by refTrafficInfoCategoryId. If time is given, both its start and end
 * are needed.
 */
public class JsonResponseTrafficInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The names under which the detail text is requested.
     */
    private List<String> names;
    private String title;
    /**
     * HTML text.
     */
    private String description;
    /**
     * Kept as a String, so ordering by it compares text rather than numbers unless the caller
     * parses it.
     */
    private String priority;
    private String owner;
    private String externalLink;
    private Long refTrafficInfoCategoryId;
    private JsonTime time;
    private List<String> relatedLines;
    /**
     * Lines are referenced by String and stops by Integer, so the two lists use different key
     * types.
     */
    private List<Integer> relatedStops;

    public String getName() {
        return name;
    }

    public List<String> getNames() {
        return names;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPriority() {
        return priority;
    }

    public String getOwner() {
        return owner;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public Long getRefTrafficInfoCategoryId() {
        return refTrafficInfoCategoryId;
    }

    public JsonTime getTime() {
        return time;
    }

    public List<String> getRelatedLines() {
        return relatedLines;
    }

    /**
     * Returns the stored list itself, and it may be null.
     */
    public List<Integer> getRelatedStops() {
        return relatedStops;
    }
}
