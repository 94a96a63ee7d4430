/*
 * Detail level of an output, complete or abbreviated, parsed by name.
 */
package com.quavatra.brivel.enums;

public enum EnumRepresentation {
	
	complete,
	abbreviated;

	/**
	 * Returns null when the name is null or matches neither constant.
	 */
	public static EnumRepresentation fromString(String representationName)
	{
		EnumRepresentation representation = null;
		
		try
		{
			representation = valueOf(representationName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return representation;
	}

}
