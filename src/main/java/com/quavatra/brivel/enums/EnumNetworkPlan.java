/*
 * Network plan variants, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumNetworkPlan {

	networkMap,
	networkMapWeekendNightline,
	networkMapWeekdayNightline;
	
	/**
	 * Yields null for null or unmatched input, so callers must check the result.
	 */
	public static EnumNetworkPlan fromString(String networkPlanName)
	{
		EnumNetworkPlan networkPlan = null;
		
		try
		{
			networkPlan = valueOf(networkPlanName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return networkPlan;
	}

}
