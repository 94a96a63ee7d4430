package com.quavatra.android.brivel.base.log;

/**
 * This helper is use to wrap Android Logcat to perform logging.
 */
public class LogFacade {

    /**
     * The delegate is fixed to Logcat and nothing here replaces it.
     */
    private static Logger delegate = new AndroidLogger();
    /**
     * Starts false, so nothing is logged until enable() is called, and there is no way to disable
     * again.
     */
    private static boolean enabled;

    private LogFacade() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs a debug statement.
     *
     * @param msg  The message you would like logged.
     * @param args The format arguments of the message.
     */
    public static void debug(String msg, Object... args) {
        if (enabled) {
            delegate.debug(getCallerTag(LogFacade.class), msg, args);
        }
    }

    public static void debug(Throwable t, String msg, Object... args) {
        if (enabled) {
            delegate.debug(getCallerTag(LogFacade.class), t, msg, args);
        }
    }

    /**
     * Logs an informational statement.
     *
     * @param msg  The message you would like logged.
     * @param args The format arguments of the message.
     */
    public static void info(String msg, Object... args) {
        if (enabled) {
            delegate.info(getCallerTag(LogFacade.class), msg, args);
        }
    }

    /**
     * Log a warn statement.
     *
     * @param t The error causing the warn statement
     */
    public static void warn(Throwable t, String msg, Object... args) {
        if (enabled) {
            delegate.info(getCallerTag(LogFacade.class), t, msg, args);
        }
    }

    /**
     * Logs an error statement.
     *
     * @param msg  The message you would like logged.
     * @param args The format arguments of the message.
     */
    public static void error(String msg, Object... args) {
        if (enabled) {
            delegate.error(getCallerTag(LogFacade.class), msg, args);
        }
    }

    public static void error(Throwable t, String msg, Object... args) {
        if (enabled) {
            delegate.error(getCallerTag(LogFacade.class), t, msg, args);
        }
    }

    /**
     * Finds the first stack frame whose class name contains LogFacade, then steps two frames
     * further to reach the class that called the public logging method. Returns only the simple
     * class name, or an empty string if no frame matches.
     */
    synchronized static String getCallerTag(Class thisClass) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        for (int i = 0; i < stackTraceElements.length; i++) {
            if (stackTraceElements[i].getClassName().contains(thisClass.getName())) {
                // The offset of 2 assumes exactly one LogFacade frame beyond the first match;
                // adding another wrapper method inside LogFacade would shift the tag to the wrong
                // class.
                final String fullClassName = stackTraceElements[i + getStackDepth(thisClass)].getClassName();
                return fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            }
        }
        return "";
    }

    private static int getStackDepth(Class thisClass) {
        // Only LogFacade itself gets the 2-frame offset; any other class gets 0.
        return LogFacade.class.equals(thisClass) ? 2 : 0;
    }
}
