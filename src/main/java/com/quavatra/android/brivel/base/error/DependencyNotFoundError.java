/*
 * Defines an Error whose message names a feature and the dependency to add; because it extends
 * Error, catch (Exception) blocks do not catch it.
 */
package com.quavatra.android.brivel.base.error;

public class DependencyNotFoundError extends Error {

    public DependencyNotFoundError(String feature, String dependency) {
        super(feature + " dependency not found. Please include " + dependency + " to your project.");
    }
}
