/*
 * Route optimisation goals, least time, fewest changes or least walking, parsed by name.
 */
package com.quavatra.brivel.enums;

public enum EnumRouteOptimisation {

	ptMinTime,
	ptMinChanges,
	ptMinWalk;
	
	/**
	 * Null or unmatched input yields null.
	 */
	public static EnumRouteOptimisation fromString(String routeOptimisationName)
	{
		EnumRouteOptimisation routeOptimisation = null;
		
		try
		{
			routeOptimisation = valueOf(routeOptimisationName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return routeOptimisation;
	}

}
