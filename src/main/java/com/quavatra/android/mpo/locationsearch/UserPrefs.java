/*
 * Stores and reads the user's email address in the private "userPrefs" shared preferences;
 * getUserEmail returns an empty string when none was saved.
 */
package com.quavatra.android.mpo.locationsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class UserPrefs {

	private static final String PREFS = "userPrefs";
	private static final String EMAIL = "userPref_Email";

	public static String getUserEmail(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.getString(EMAIL, "");
	}

	public static void setUserEmail(Context context, String email) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Editor edit = sharedPrefs.edit();
		edit.putString(EMAIL, email);
		// commit writes synchronously on the calling thread, unlike apply.
		edit.commit();
	}
}
