/*
 * Booking states of a ticket, parsed from exact constant names.
 */
package com.quavatra.brivel.enums;

public enum EnumTicketStatus {
	
	bookable,
	notbookable,
	ticket,
	bookablesoon;
	
	/**
	 * Returns null when the name is null or unmatched, e.g. "bookableSoon".
	 */
	public static EnumTicketStatus fromString(String ticketStatusName) {
		
		EnumTicketStatus ticketStatus = null;
		
		try
		{
			ticketStatus = valueOf(ticketStatusName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return ticketStatus;
	}

}
