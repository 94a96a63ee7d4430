/*
 * Three walking speeds, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumWalkingSpeed {

	ptNormal,
	ptFast,
	ptSlow;
	
	/**
	 * Null or unknown names, such as "ptnormal", yield null.
	 */
	public static EnumWalkingSpeed fromString(String walkingSpeedName)
	{
		EnumWalkingSpeed walkingSpeed = null;
		
		try
		{
			walkingSpeed = valueOf(walkingSpeedName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return walkingSpeed;
	}
	
}
