/*
 * Mobility constraint flags, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumMobilityConstraints {

	ptNoStairs,
	ptNoEscalators,
	ptNoElevators,
	ptUseWheelchair;
	
	/**
	 * Unknown names and null both return null rather than throwing.
	 */
	public static EnumMobilityConstraints fromString(String mobilityConstraintsName)
	{
		EnumMobilityConstraints mobilityConstraints = null;
		
		try
		{
			mobilityConstraints = valueOf(mobilityConstraintsName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return mobilityConstraints;
	}

}
