/*
 * Declares a logging backend that takes an explicit tag, a format message and its arguments at
 * debug, info and error levels, each with and without a Throwable.
 */
package com.quavatra.android.brivel.base.log;

public interface Logger {

    void debug(String tag, String msg, Object... args);

    void debug(String tag, Throwable t, String msg, Object... args);

    void info(String tag, String msg, Object... args);

    void info(String tag, Throwable t, String msg, Object... args);

    void error(String tag, String msg, Object... args);

    void error(String tag, Throwable t, String msg, Object... args);
}
