/*
 * Persists four search tuning values, the internal and external minimum query length and input
 * delay, in the private "LocationSearchOptions" shared preferences, with a static in-memory copy
 * of each. A getter reads its preference once, falling back to the matching AppSettings value, and
 * serves the cached value afterwards. Setters write with apply, which is asynchronous, and update
 * the cache at once, so later getters see the new value immediately.
 */
package com.quavatra.android.mpo.locationsearch;

import android.content.Context;

import com.quavatra.android.mpo.fragments.settings.options.PreferenceDefaults;

/**
 * Helper class that stores the location search options: the minimum search lengths and
 * the input delays for internal and external search sources.
 */
public class SearchOptions implements PreferenceDefaults {

    /**
     * Null means not yet loaded; once set, changes made to the preferences outside these setters
     * are not seen.
     */
    private static Integer internalMinChars;
    private static Integer externalMinChars;
    private static Long internalDelay;
    private static Long externalDelay;

    /**
     * After setInternalMinChars(ctx, 3), getInternalMinChars returns 3 at once, even before the
     * preference write completes.
     */
    public static void setInternalMinChars(Context context, int minChars) {
        context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).edit().putInt("minCharsInternal", minChars).apply();
        internalMinChars = minChars;
    }

    public static int getInternalMinChars(Context context) {
        if (internalMinChars == null) {
            // Only the first call reads preferences; if "minCharsInternal" was never stored, the
            // AppSettings default is cached instead.
            internalMinChars = context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).getInt("minCharsInternal", AppSettings.getInstance().getInternalMinChars());
        }
        return internalMinChars;
    }

    public static void setInternalDelay(Context context, long delay) {
        context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).edit().putLong("delayInternal", delay).apply();
        internalDelay = delay;
    }

    public static long getInternalDelay(Context context) {
        if (internalDelay == null) {
            internalDelay = context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).getLong("delayInternal", AppSettings.getInstance().getInternalDelay());
        }
        return internalDelay;
    }

    public static void setExternalMinChars(Context context, int minChars) {
        context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).edit().putInt("minCharsExternal", minChars).apply();
        externalMinChars = minChars;
    }

    public static int getExternalMinChars(Context context) {
        if (externalMinChars == null) {
            externalMinChars = context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).getInt("minCharsExternal", AppSettings.getInstance().getExternalMinChars());
        }
        return externalMinChars;
    }

    public static void setExternalDelay(Context context, long delay) {
        context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).edit().putLong("delayExternal", delay).apply();
        externalDelay = delay;
    }

    public static long getExternalDelay(Context context) {
        if (externalDelay == null) {
            externalDelay = context.getSharedPreferences("LocationSearchOptions", Context.MODE_PRIVATE).getLong("delayExternal", AppSettings.getInstance().getExternalDelay());
        }
        return externalDelay;
    }
}
