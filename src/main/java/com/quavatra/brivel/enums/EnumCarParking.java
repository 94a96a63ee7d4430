/*
 * Separates parking at arrival from parking at departure; fromString maps an exact constant name
 * to its value.
 */
package com.quavatra.brivel.enums;

public enum EnumCarParking
{
    carParkingArrival, carParkingDeparture;


    public static EnumCarParking fromString(String val) {

        EnumCarParking enumVal;
        try {
            enumVal = EnumCarParking.valueOf(val);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Null or unknown input returns null.
            enumVal = null;
        }
        return enumVal;
    }
}
