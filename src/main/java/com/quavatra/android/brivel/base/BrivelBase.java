/*
 * Declares a static initialize entry point whose body is empty, so calling it does nothing.
 */
package com.quavatra.android.brivel.base;

public class BrivelBase {

    public static void initialize() {
    }
}
