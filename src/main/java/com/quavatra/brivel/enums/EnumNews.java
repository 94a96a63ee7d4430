/*
 * News sources parsed by exact name; an unknown name or null gives null.
 */
package com.quavatra.brivel.enums;

public enum EnumNews {

	aufzugsservice,
	qando;
	
	public static EnumNews fromString(String newsName)
	{
		EnumNews news = null;
		
		try
		{
			news = valueOf(newsName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return news;
	}
	
}
