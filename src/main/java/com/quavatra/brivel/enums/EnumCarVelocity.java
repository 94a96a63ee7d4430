/*
 * Lists three car speed levels and parses an exact name into one of them.
 */
package com.quavatra.brivel.enums;

public enum EnumCarVelocity
{
    carSlow, carNormal, carFast;

    public static EnumCarVelocity fromString(String val) {

        EnumCarVelocity enumVal;
        try {
            enumVal = EnumCarVelocity.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Returns null for null or unknown names.
            enumVal = null;
        }
        return enumVal;
    }
}
