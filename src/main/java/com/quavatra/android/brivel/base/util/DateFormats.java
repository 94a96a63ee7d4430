/*
 * Formats dates and times with the JVM default locale's styles, caching one DateFormat per style
 * in static maps while caching is on. Time formats are rebuilt from their pattern so the hour
 * field follows the device 12- or 24-hour setting, which can only be read after setContext has
 * stored a Context; until then the locale's own time pattern is used. A cached time format keeps
 * the pattern it was built with, so after setContext or a change of the device setting,
 * clearTimeCache or clearCaches is needed for new output.
 */
package com.quavatra.android.brivel.base.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormats {

    /**
     * Read only by localizedPattern; while it is null, time patterns are left unconverted.
     */
    private static Context appContext;

    /**
     * Keyed by DateFormat style constants such as DateFormat.MEDIUM or DateFormat.SHORT.
     */
    private static Map<Integer, DateFormat> dateCache = new HashMap<>();
    private static Map<Integer, DateFormat> timeCache = new HashMap<>();
    private static Map<String, DateFormat> patternCache = new HashMap<>();

    private static boolean useCache = true;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean isCaching() {
        return useCache;
    }

    /**
     * Clearing forces each format to be rebuilt on next use, picking up the current Context and
     * 12- or 24-hour setting.
     */
    public static void clearCaches() {
        clearDateCache();
        clearTimeCache();
        clearPatternCache();
    }

    public static void clearDateCache() {
        dateCache.clear();
    }

    public static void clearTimeCache() {
        timeCache.clear();
    }

    public static void clearPatternCache() {
        patternCache.clear();
    }

    public static String formatDate(Date date) {
        return formatDateStyle(DateFormat.MEDIUM, date);
    }

    public static String formatDateTime(Date date) {
        return formatDateTime(DateFormat.MEDIUM, DateFormat.MEDIUM, date);
    }

    public static String formatTime(Date date) {
        return formatTimeStyle(DateFormat.SHORT, date);
    }

    public static String formatShortDateTime(Date date) {
        return formatDateTime(DateFormat.SHORT, DateFormat.SHORT, date);
    }

    public static String formatDateTime(int dateStyle, int timeStyle, Date date) {
        // Date and time are formatted separately and joined date first with a single space between
        // them.
        return join(formatDateStyle(dateStyle, date), formatTimeStyle(timeStyle, date));
    }

    public static String formatDateTime(int dateStyle, int timeStyle, Date date, String middle) {
        return join(formatDateStyle(dateStyle, date), formatTimeStyle(timeStyle, date), middle);
    }

    private static String formatDateStyle(int style, Date date) {
        DateFormat dateFormat;
        if (isCaching()) {
            // The first call for a style builds and stores the format; later calls reuse that same
            // instance.
            if (!dateCache.containsKey(style)) {
                // Date formats are used exactly as the locale gives them; only time formats go
                // through localized.
                DateFormat df = DateFormat.getDateInstance(style);
                dateCache.put(style, df);
            }
            dateFormat = dateCache.get(style);
        } else {
            // With caching off, a fresh instance is built on every call.
            dateFormat = DateFormat.getDateInstance(style);
        }
        return dateFormat.format(date);
    }

    private static String formatTimeStyle(int style, Date date) {

        DateFormat dateFormat;

        if (isCaching()) {
            if (!timeCache.containsKey(style)) {
                DateFormat df = DateFormat.getTimeInstance(style);
                // The localized copy is what gets cached, so the hour style is fixed when the
                // style is first used.
                df = localized(df);
                timeCache.put(style, df);
            }
            dateFormat = timeCache.get(style);
        } else {
            DateFormat df = DateFormat.getTimeInstance(style);
            dateFormat = localized(df);
        }

        return dateFormat.format(date);
    }

    private static String join(String str1, String str2) {
        return join(str1, str2, " ");
    }

    private static String join(String str1, String str2, String middle) {
        return str1 + middle + str2;
    }

    /**
     * Only a SimpleDateFormat exposes a pattern to rewrite; it is rebuilt in Locale.getDefault(),
     * while any other DateFormat is returned unchanged.
     */
    private static DateFormat localized(DateFormat df) {
        if (df instanceof SimpleDateFormat) {
            return new SimpleDateFormat(localizedPattern((SimpleDateFormat) df), Locale.getDefault());
        } else {
            return df;
        }
    }

    private static String localizedPattern(SimpleDateFormat df) {
        String pattern = df.toPattern();
        // Without a Context the device setting cannot be read, so the locale pattern is returned
        // as is.
        if (appContext != null) {
            if (android.text.format.DateFormat.is24HourFormat(appContext)) {
                pattern = toTwentyFourHour(pattern);
            } else {
                pattern = toTwelveHour(pattern);
            }
        }
        return pattern;
    }

    /**
     * Example: "HH:mm:ss" becomes "h:mm:ss"; it has no 'a', so " a" goes in after the last 's' at
     * index 6, giving "h:mm:ss a". Without seconds, the insertion point is the last 'm', and
     * without that the last 'h'. If none is found, the index is -1, the text is inserted at 0, and
     * trim removes the leading space. Any 'a', even one in quoted text, counts as an existing
     * marker.
     */
    private static String toTwelveHour(String pattern) {
        String newPattern = pattern.replace("HH", "h").replace("H", "h");
        if (!newPattern.contains("a")) {
            int index = newPattern.lastIndexOf('s');
            if (index == -1) {
                index = newPattern.lastIndexOf('m');
                if (index == -1) {
                    index = newPattern.lastIndexOf('h');
                }
            }
            newPattern = insertAt(newPattern, " a", index + 1).trim();
        }
        return newPattern;
    }

    /**
     * Appends when the index is at or past the end; otherwise inserts before the character at
     * index, e.g. ("h:mm", " a", 4) gives "h:mm a".
     */
    private static String insertAt(String pattern, String insert, int index) {

        if (pattern.length() <= index) {
            return pattern + insert;
        } else {
            StringBuilder buf = new StringBuilder(pattern);
            buf.insert(index, insert);
            return buf.toString();
        }

    }

    private static String toTwentyFourHour(String pattern) {
        // Example: "h:mm a" becomes "HH:mm"; "hh" is read as one unit so it becomes "HH" rather
        // than "HHHH". Quoted literal text is kept as it is.
        StringBuilder buf = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // An escaped quote '' toggles the state twice, so the quoted state ends up unchanged.
            if (c == '\'') {
                quoted = !quoted;
                buf.append(c);
            } else if (quoted) {
                buf.append(c);
            } else if (c == 'h') {
                buf.append("HH");
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == 'h') {
                    i++;
                }
            } else if (c != 'a') {
                buf.append(c);
            }
        }
        return buf.toString().trim();
    }
}
