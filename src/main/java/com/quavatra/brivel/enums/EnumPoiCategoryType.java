/*
 * Categories of points of interest and related content, parsed from their exact lower-case
 * constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumPoiCategoryType {
	
	poi,
	news,
	stops,
	about,
	elevatorservice,
	rbl,
	carsharing,
	parkhouses,
	citybikes,
	car2go,
	addresses,
	parks,
	trafficinfos,
	grazbike;

	/**
	 * Null or an unmatched name, such as "Stops", yields null.
	 */
	public static EnumPoiCategoryType fromString(String poiCategoryTypeName)
	{
		EnumPoiCategoryType poiCategoryType = null;
		
		try
		{
			poiCategoryType = valueOf(poiCategoryTypeName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return poiCategoryType;
	}

}
