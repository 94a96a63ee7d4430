/*
 * Stores the widget mode as its enum ordinal in the private userPrefs preferences; nearby is
 * returned when nothing is stored.
 */
package com.quavatra.android.mpo.widget.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.android.mpo.widget.WidgetMode;

public class WidgetPreferences {
	public static WidgetMode getWidgetMode(Context context){
		SharedPreferences preferences = context.getSharedPreferences("userPrefs",
				Context.MODE_PRIVATE);
		// A stored ordinal outside the enum's range throws, and reordering the constants changes
		// what stored values mean.
		return WidgetMode.values()[preferences.getInt("userPref_Widget_Selection", WidgetMode.nearby.ordinal())];
	}
	
	public static void setWidgetMode(Context context, WidgetMode mode){
		 SharedPreferences sharedPref = context.getSharedPreferences(
			      "userPrefs", Context.MODE_PRIVATE);
		 sharedPref.edit().putInt("userPref_Widget_Selection",
				 mode.ordinal()).commit();
	}
}
