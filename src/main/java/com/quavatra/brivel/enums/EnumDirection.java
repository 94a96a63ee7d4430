/*
 * Holds two single-letter constants; fromString parses an exact name and returns null for anything
 * else.
 */
package com.quavatra.brivel.enums;

public enum EnumDirection
{
    H, R;


    public static EnumDirection fromString(String val) {

        EnumDirection enumVal;
        try {
            enumVal = EnumDirection.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            enumVal = null;
        }
        return enumVal;
    }
}
