/*
 * Unboxes nullable wrapper values, returning a fixed default (false, true or zero, as each
 * method's name says) when the value is null rather than throwing a NullPointerException.
 */
package com.quavatra.android.brivel.base.util;

public class NullSafe {

    public static boolean getBooleanOrFalse(Boolean value) {
        return value != null ? value : false;
    }

    public static boolean getBooleanOrTrue(Boolean value) {
        return value != null ? value : true;
    }

    public static int getIntOrZero(Integer value) {
        return value != null ? value : 0;
    }

    public static long getLongOrZero(Long value) {
        return value != null ? value : 0;
    }

    public static float getFloatOrZero(Float value) {
        return value != null ? value : 0;
    }
}
