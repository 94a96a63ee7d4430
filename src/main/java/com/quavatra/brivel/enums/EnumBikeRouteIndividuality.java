/*
 * Lists bike routing preference constants and parses them by exact, case-sensitive name.
 */
package com.quavatra.brivel.enums;

public enum EnumBikeRouteIndividuality
{
    bikePreferBikeInfrastructure, bikeDemandBikeInfrastructure, bikeAvoidInclines;


    public static EnumBikeRouteIndividuality fromString(String val) {

        EnumBikeRouteIndividuality enumVal;
        try {
            enumVal = EnumBikeRouteIndividuality.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Unknown or null names return null instead of throwing.
            enumVal = null;
        }
        return enumVal;
    }
}
