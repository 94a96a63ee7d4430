/*
 * Taxi surcharge kinds, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumTaxiExtraCharge {
	
	funk,
	standphone,
	moreThan4Persons;

	/**
	 * An unknown name or null yields null; matching is case-sensitive.
	 */
	public static EnumTaxiExtraCharge fromString(String taxiExtraChargeName)
	{
		EnumTaxiExtraCharge taxiExtraCharge = null;
		
		try
		{
			taxiExtraCharge = valueOf(taxiExtraChargeName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return taxiExtraCharge;
	}
	
}
