/*
 * Read-only category record filled by deserialization; it has no setters, and each getter returns
 * null when the answer leaves that value out.
 */
package com.quavatra.brivel.json.response.trafficinfo;

import java.io.Serializable;

/**
 * A category of disruption notices.
 */
public class JsonResponseTrafficInfoCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String title;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
