/*
 * Client platforms for statistics, parsed by exact name.
 */
package com.quavatra.brivel.enums;

public enum EnumStatisticsSystems {

	ios,
	android,
	web,
	mobileweb,
	others;
	
	/**
	 * Although others is a constant, unknown names still map to null here, not to others.
	 */
	public static EnumStatisticsSystems fromString(String statisticsSystemsName)
	{
		EnumStatisticsSystems statisticsSystems = null;
		
		try
		{
			statisticsSystems = valueOf(statisticsSystemsName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return statisticsSystems;
	}

}
