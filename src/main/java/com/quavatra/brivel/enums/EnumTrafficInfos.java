/*
 * Traffic information kinds, parsed from their exact lower-case names.
 */
package com.quavatra.brivel.enums;

public enum EnumTrafficInfos {

	stoerunglang, 
	stoerungkurz,
	aufzugsinfo;

	/**
	 * Unknown or null names give null rather than an exception.
	 */
	public static EnumTrafficInfos fromString(String trafficInfosName)
	{
		EnumTrafficInfos trafficInfos = null;
		
		try
		{
			trafficInfos = valueOf(trafficInfosName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return trafficInfos;
	}
	
}
