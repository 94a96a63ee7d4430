/*
 * Implements Logger by sending each call to android.util.Log at a matching priority, attaching the
 * Throwable when one is given.
 */
package com.quavatra.android.brivel.base.log;

public class AndroidLogger implements Logger {

    @Override
    public void debug(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    @Override
    public void debug(String tag, Throwable t, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args), t);
    }

    @Override
    public void info(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    @Override
    public void info(String tag, Throwable t, String msg, Object... args) {
        // This overload logs at warn priority, not info, so LogFacade.warn output appears in
        // Logcat as a warning.
        android.util.Log.w(tag, format(msg, args), t);
    }

    @Override
    public void error(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    @Override
    public void error(String tag, Throwable t, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args), t);
    }

    private String format(String msg, Object... args) {
        // With no arguments the message is returned as is, so a literal '%' in a plain message
        // does not make String.format throw.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
