/*
 * Direction for stepping to the previous or next trip, parsed from its exact name.
 */
package com.quavatra.brivel.enums;

public enum EnumRoutePrevNext {

	tripPrev,
	tripNext;
	
	/**
	 * Returns null for null or unknown names.
	 */
	public static EnumRoutePrevNext fromString(String routePrevNextName)
	{
		EnumRoutePrevNext routePrevNext = null;
		
		try
		{
			routePrevNext = valueOf(routePrevNextName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return routePrevNext;
	}
	
}
