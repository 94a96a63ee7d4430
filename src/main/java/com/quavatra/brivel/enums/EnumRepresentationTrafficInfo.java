/*
 * Three detail levels for traffic information output, parsed from exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumRepresentationTrafficInfo {

	complete,
	onlyCategories,
	abbreviatedDescription;
	
	/**
	 * Case-sensitive; "Complete", an unknown name or null yield null, so callers need their own
	 * default.
	 */
	public static EnumRepresentationTrafficInfo fromString(String representationTrafficInfoName)
	{
		EnumRepresentationTrafficInfo representationTrafficInfo = null;
		
		try
		{
			representationTrafficInfo = valueOf(representationTrafficInfoName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return representationTrafficInfo;
	}

}
