/*
 * Provides text helpers: UTF-8 URL form encoding, joining an array or list with a separator, and
 * turning a minute count into an hours-and-minutes label.
 */
package com.quavatra.android.brivel.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class Strings {
    public static String urlEncode(String params) {
        try {
            // URLEncoder applies form encoding, so a space becomes '+' rather than "%20".
            return URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every JVM, so this branch only wraps the checked
            // exception.
            throw new RuntimeException("Can not Encode in UTF-8", e);
        }
    }

    public static String join(String[] strings, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; ++i) {
            // The separator goes before every element except the first, so an empty array gives an
            // empty string and one element gives that element alone.
            if (i != 0) {
                sb.append(separator);
            }
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    public static String join(List<String> strings, String separator) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : strings) {
            if (i != 0) {
                sb.append(separator);
            }
            sb.append(s);

            i++;
        }
        return sb.toString();
    }

    public static String formatDuration(Long durationInMinutes) {
        return formatDuration(durationInMinutes, "h", "min");
    }

    public static String formatDuration(Long durationInMinutes, String hourName, String minutesName) {
        String formattedTime;
        // Exactly 60 stays in minutes: 60 gives "60 min", 61 gives "1 h 1 min", 125 gives "2 h 5
        // min". A null duration throws when it is unboxed.
        if (durationInMinutes > 60) {
            // Long division already truncates, so for non-negative counts Math.floor leaves the
            // hour value unchanged.
            Long hours = (long) Math.floor(durationInMinutes / 60);
            Long minutes = durationInMinutes - (hours * 60);
            formattedTime = hours + " " + hourName + " " + minutes + " " + minutesName;
        } else {
            formattedTime = durationInMinutes + " " + minutesName;
        }

        return formattedTime;
    }
}
