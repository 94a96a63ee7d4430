/*
 * Transport-type exclusion flags, each parsed from its exact constant name.
 */
package com.quavatra.brivel.enums;

public enum EnumModalityConstraints {

	ptNoMetro,
	ptNoTram,
	ptNoCityBus,
	ptNoRegionalBus,
	ptNoAst,
	ptNoCat,
	ptNoRailway;
	
	/**
	 * Matching is case-sensitive; "ptnometro", an unknown name or null all yield null.
	 */
	public static EnumModalityConstraints fromString(String modalityConstraintsName)
	{
		EnumModalityConstraints modalityConstraints = null;
		
		try
		{
			modalityConstraints = valueOf(modalityConstraintsName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return modalityConstraints;
	}

}
