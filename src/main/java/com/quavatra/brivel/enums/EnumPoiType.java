/*
 * Kinds of map entries, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumPoiType {

	poi,
	stop,
	address,
	astax,
	rbl,
	news,
	cluster;
	
	/**
	 * Unknown or null names give null, not an exception.
	 */
	public static EnumPoiType fromString(String poiTypeName)
	{
		EnumPoiType poiType = null;
		
		try
		{
			poiType = valueOf(poiTypeName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return poiType;
	}
	
}
