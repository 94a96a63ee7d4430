/*
 * Checks at runtime that Gson, Joda-Time and OkHttp classes can be loaded, and fails fast with a
 * DependencyNotFoundError naming the first missing library.
 */
package com.quavatra.android.brivel.net;

import com.quavatra.android.brivel.base.error.DependencyNotFoundError;
import com.quavatra.android.brivel.base.util.ClassChecker;

/**
 * Verifies that the libraries this module depends on are on the classpath.
 */
public class BrivelNet {
    public static void checkDependencies() {
        // Checks run in order, so only the first missing library is reported even when several are
        // absent.
        if (!ClassChecker.isClassAvailable("com.google.gson.Gson")) {
            throw new DependencyNotFoundError("Gson", "com.google.code.gson:gson:2.8.0");
        }
        if (!ClassChecker.isClassAvailable("org.joda.time.DateTime")) {
            throw new DependencyNotFoundError("Joda-Time", "joda-time:joda-time:2.9.7");
        }
        if (!ClassChecker.isClassAvailable("com.squareup.okhttp.OkHttpClient")) {
            throw new DependencyNotFoundError("OkHttp", "com.squareup.okhttp:okhttp:2.7.5");
        }
    }
}
