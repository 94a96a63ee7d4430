/*
 * Serializable polygon geometry whose type is fixed to Polygon and has no setter, with its
 * coordinates held as a list of two-dimensional Double arrays.
 */
package com.quavatra.brivel.json.feature;

import com.quavatra.brivel.enums.EnumGeoType;

import java.io.Serializable;
import java.util.List;

public class JsonGeometryPolygon implements Serializable {
    private static final long serialVersionUID = -1414938187430384197L;
    
    private EnumGeoType type = EnumGeoType.Polygon;
    /**
     * Null until setCoordinates runs; the setter stores the caller's list itself rather than a
     * copy.
     */
    private List<Double[][]> coordinates;
    
    public JsonGeometryPolygon() {

    }

    public EnumGeoType getType() {
        return type;
    }

    public List<Double[][]> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Double[][]> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String toString() {
        return "JsonGeometryPolygon [type=" + type + ", coordinates=" + coordinates + "]";
    }
}
