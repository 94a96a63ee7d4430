/*
 * Names geometry kinds with capitalised constants; fromString maps an exact type string such as
 * "Polygon" to its constant and returns null otherwise.
 */
package com.quavatra.brivel.enums;

public enum EnumGeoType
{
    Point, LineString, Polygon, Positions, MultiPoint, MultiLineString, MultiPolygon;


    public static EnumGeoType fromString(String val) {

        EnumGeoType enumVal;
        try {
            enumVal = EnumGeoType.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
