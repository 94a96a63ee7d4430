/*
 * Reports whether a class can be loaded by its fully qualified name.
 */
package com.quavatra.android.brivel.base.util;

public class ClassChecker {
    private static boolean enabled = true;

    public static boolean isClassAvailable(String className) {
        boolean result = true;
        if (enabled) {
            try {
                // Class.forName also initializes the class; a missing class, or a class it links
                // to that is missing, sets the result to false.
                Class.forName(className);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                result = false;
            }
        }
        return result;
    }
}
