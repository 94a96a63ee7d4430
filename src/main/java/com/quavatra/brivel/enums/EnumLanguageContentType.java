/*
 * Three kinds of translatable content, parsed either from their name or from a numeric index.
 */
package com.quavatra.brivel.enums;

public enum EnumLanguageContentType {

	title,
	teaser,
	description;
	
	/**
	 * Exact, case-sensitive name match; an unknown name or null yields null instead of an
	 * exception.
	 */
	public static EnumLanguageContentType fromString(String languageContentTypeName)
	{
		EnumLanguageContentType languageContentType = null;
		
		try
		{
			languageContentType = valueOf(languageContentTypeName);
		}
        catch(IllegalArgumentException exception) {}
		catch (NullPointerException exception) {}	
		
		return languageContentType;
	}
	
	/**
	 * Indices 0, 1 and 2 follow declaration order; any other value, such as 3 or -1, yields null.
	 */
	public static EnumLanguageContentType fromInteger(int languageContentTypeIndex)
	{
		EnumLanguageContentType languageContentType = null;
		
		switch (languageContentTypeIndex)
		{
			case 0: languageContentType = title; break;
			case 1: languageContentType = teaser; break;
			case 2: languageContentType = description; break;
		};
		
		return languageContentType;
	}
	
}
