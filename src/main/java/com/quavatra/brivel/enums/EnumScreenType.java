/*
 * Screen kinds, parsed from their exact lower-case constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumScreenType {

	poi,
	monitor,
	route,
	feedback,
	map,
	news,
	trafficinfos,
	categories;
	
	/**
	 * An unmatched name such as "Map", or null, yields null.
	 */
	public static EnumScreenType fromString(String screenTypeName)
	{
		EnumScreenType screenType = null;
		
		try
		{
			screenType = valueOf(screenTypeName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return screenType;
	}
	
}
