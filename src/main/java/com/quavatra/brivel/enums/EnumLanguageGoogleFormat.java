/*
 * Output format choice between html and text, with no parsing helper.
 */
package com.quavatra.brivel.enums;

public enum EnumLanguageGoogleFormat {

	html, 
	text
	
}
