/*
 * Ticket attribute keys parsed from names, with other as the catch-all for anything unrecognised.
 */
package com.quavatra.brivel.enums;

public enum EnumTicketAttributes {
	
	zones,
	aztecContent,
	referenceId,
	orderId,
	other;
	
	/**
	 * Never returns null: "Zones", "price" or null all become other, so an unknown key cannot be
	 * told apart from an explicit "other".
	 */
	public static EnumTicketAttributes fromString(String ticketAttributesName)
	{
		EnumTicketAttributes ticketAttributes = null;
		
		try
		{
			ticketAttributes = valueOf(ticketAttributesName);
		}
        catch(IllegalArgumentException exception) 
        {
        	ticketAttributes = EnumTicketAttributes.other;
        }
		catch (NullPointerException exception) 
		{
			ticketAttributes = EnumTicketAttributes.other;
		}	
		
		return ticketAttributes;
	}

}
