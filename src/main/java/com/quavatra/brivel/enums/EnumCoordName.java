/*
 * Names coordinate systems by a display string that toString returns, and parses that string back
 * while ignoring case.
 */
package com.quavatra.brivel.enums;

public enum EnumCoordName
{
    WGS84("WGS84"), GIP1("GIP1");

    private String stringRepresentation;

    private EnumCoordName(String str)
    {
        stringRepresentation = str;
    }

    @Override
    public String toString()
    {
        return stringRepresentation;
    }

    public String getStringRepresentation()
    {
        return stringRepresentation;
    }

    public static EnumCoordName fromString(String text)
    {
        if (text != null)
        {
            for (EnumCoordName b : EnumCoordName.values())
            {
                if (text.equalsIgnoreCase(b.stringRepresentation))
                {
                    return b;
                }
            }
        }
        // Null or unmatched text throws, unlike the other enums here that return null; e.g.
        // "wgs84" still matches WGS84.
        throw new IllegalArgumentException("No constant with text " + text + " found");
    }

}
