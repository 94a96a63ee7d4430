/*
 * Marks departure or arrival; fromString returns null for null or unknown names.
 */
package com.quavatra.brivel.enums;

public enum EnumDeparr
{
    dep, arr;


    public static EnumDeparr fromString(String val) {

        EnumDeparr enumVal;
        try {
            enumVal = EnumDeparr.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
