/*
 * Enumerates routing modes and maps a name to a constant by exact, case-sensitive match, falling
 * back to other.
 */
package com.quavatra.brivel.json.smile.enums;

import java.io.Serializable;

public enum EnumRouterType implements Serializable {
    walk,
    other,
    bike,
    car,
    carSharing,
    bikeSharing,
    carElectric,
    bikeElectric,
    carSharingElectric,
    bikeSharingElectric;

    public static EnumRouterType fromString(String value) {
        EnumRouterType eRT;
        try {
            eRT = Enum.valueOf(EnumRouterType.class, value);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Null or unknown names, for example "Car", land here.
            eRT = other;
        }
        return eRT;
    }
}
