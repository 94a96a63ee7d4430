/*
 * Chooses whether car routes minimise time or distance, with lenient parsing from text.
 */
package com.quavatra.brivel.enums;

public enum EnumCarRouteOptimisation
{
    carMinTime, carMinDistance;


    public static EnumCarRouteOptimisation fromString(String val) {

        EnumCarRouteOptimisation enumVal;
        try {
            enumVal = EnumCarRouteOptimisation.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            // valueOf rejections, including a null argument, become a null result.
            enumVal = null;
        }
        return enumVal;
    }
}
