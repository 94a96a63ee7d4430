/*
 * Two chronological orderings for monitor output, by departure or by line, parsed from exact
 * names.
 */
package com.quavatra.brivel.enums;

public enum EnumRepresentationMonitor {

	outputDeparturesChronologically,
	outputLinesChronologically;
	
	/**
	 * Anything other than the two exact names, including null, yields null.
	 */
	public static EnumRepresentationMonitor fromString(String representationMonitorName)
	{
		EnumRepresentationMonitor representationMonitor = null;
		
		try
		{
			representationMonitor = valueOf(representationMonitorName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return representationMonitor;
	}

}
