/*
 * Three walking speeds, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumWalkVelocity {

	walkSlow,
	walkNormal,
	walkFast;
	
	/**
	 * Null or unknown names yield null.
	 */
	public static EnumWalkVelocity fromString(String walkVelocityName)
	{
		EnumWalkVelocity walkVelocity = null;
		
		try
		{
			walkVelocity = valueOf(walkVelocityName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return walkVelocity;
	}
	
}
