/*
 * Unlike the other holders, this one has setters, so code can build or fill a geometry after
 * construction.
 */
package com.quavatra.brivel.json.feature;

import com.quavatra.brivel.enums.EnumGeoType;

import java.io.Serializable;

/**
 * GeoJSON-like geometry. GeometryAdapter fills coordinates with a Double[2] (longitude, latitude) for
 * a Point and a Double[][] for a LineString.
 */
public class JsonGeometry implements Serializable {

    private static final long serialVersionUID = 1L;

    private EnumGeoType type;
    /**
     * Declared as Object because its shape depends on type; check type and then cast, or a
     * ClassCastException follows.
     */
    private Object coordinates;

    public EnumGeoType getType() {
        return type;
    }

    public void setType(EnumGeoType type) {
        this.type = type;
    }

    public Object getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Object coordinates) {
        this.coordinates = coordinates;
    }
}
