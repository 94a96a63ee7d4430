/*
 * Separates cards from mobility services; fromString returns the matching constant, or null for
 * null or unknown text.
 */
package com.quavatra.brivel.enums;

public enum EnumCardType
{
    card, mobilityservice;


    public static EnumCardType fromString(String val) {

        EnumCardType enumVal;
        try {
            enumVal = EnumCardType.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
