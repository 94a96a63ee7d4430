/*
 * Ticket price kinds, parsed from their exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumTicketPrice {
	
	fixprice,
	uncertainprice,
	ticket;

	/**
	 * Null or unknown names yield null.
	 */
	public static EnumTicketPrice fromString(String ticketPriceName)
	{
		EnumTicketPrice ticketPrice = null;
		
		try
		{
			ticketPrice = valueOf(ticketPriceName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return ticketPrice;
	}
	
}
