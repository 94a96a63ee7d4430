/*
 * Widget list modes; fromString is case-insensitive, and any string other than nearby yields
 * favorites.
 */
package com.quavatra.android.mpo.widget;

public enum WidgetMode {
	
	favorites, nearby;
	
	public static WidgetMode fromString(String str){
		if(str.equalsIgnoreCase(WidgetMode.nearby.name())){
			return WidgetMode.nearby;
		} else return WidgetMode.favorites;
	}
}
