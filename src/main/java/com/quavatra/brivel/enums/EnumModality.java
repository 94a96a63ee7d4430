/*
 * Travel modes parsed from names; the underscore in shared_extended is part of the name to match.
 */
package com.quavatra.brivel.enums;

public enum EnumModality {
	
	pt,
	bike,
	walk,
	car,
	bta,
	bar,
	par,
	taxi,
	limo,
	shared, 
	shared_extended;
	
	/**
	 * Case-sensitive, so "Bike", an unknown name or null all yield null.
	 */
	public static EnumModality fromString(String modalityName)
	{
		EnumModality modality = null;
		
		try
		{
			modality = valueOf(modalityName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return modality;
	}

}
