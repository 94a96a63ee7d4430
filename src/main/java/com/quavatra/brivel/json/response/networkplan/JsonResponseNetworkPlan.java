/*
 * Getter-only holder for one plan. The position and size values are boxed Float, so each may be
 * null and holds single precision only.
 */
package com.quavatra.brivel.json.response.networkplan;

import com.quavatra.brivel.enums.EnumNetworkPlan;

import java.io.Serializable;

/**
 * A network plan image of a municipality, with the centre, zoom and size used to show it.
 */
public class JsonResponseNetworkPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long municipalityId;
    private String title;
    /**
     * Enum value that may be null; check before switching on it.
     */
    private EnumNetworkPlan type;
    /**
     * Centre, zoom, width and height are separate nullable values; code that scales the image
     * needs width and height both set.
     */
    private Float centerX;
    private Float centerY;
    private Float zoom;
    private Float width;
    private Float height;

    public Long getId() {
        return id;
    }

    public Long getMunicipalityId() {
        return municipalityId;
    }

    public String getTitle() {
        return title;
    }

    public EnumNetworkPlan getType() {
        return type;
    }

    public Float getCenterX() {
        return centerX;
    }

    public Float getCenterY() {
        return centerY;
    }

    public Float getZoom() {
        return zoom;
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }
}
