/*
 * Street and bike-path types, parsed from their exact upper-case constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumTurnStreetType {

	BIKE_ROUTE,
    RESIDENTIAL_STREET,
    BIKE_LANE,
    MULTIPURPOSE_LANE,
    BIKE_PATH,
    SHIFT_BIKE;
	
	/**
	 * Null or unmatched input, such as lower-case "bike_lane", yields null.
	 */
	public static EnumTurnStreetType fromString(String streetTypeName)
	{
		EnumTurnStreetType streetType = null;
		
		try
		{
			streetType = valueOf(streetTypeName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return streetType;
	}
	
}
