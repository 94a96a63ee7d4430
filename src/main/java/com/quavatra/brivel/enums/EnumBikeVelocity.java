/*
 * Lists four bike speed levels, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumBikeVelocity
{
    bikeSlow, bikeNormal, bikeFast, bikeLanceSpeed;


    public static EnumBikeVelocity fromString(String val) {

        EnumBikeVelocity enumVal;
        try {
            enumVal = EnumBikeVelocity.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A null or unmatched string yields null, e.g. "BikeFast" fails on case.
            enumVal = null;
        }
        return enumVal;
    }
}
