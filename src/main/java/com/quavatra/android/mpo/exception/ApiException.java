/*
 * Checked exception type with no fields or constructors of its own.
 */
package com.quavatra.android.mpo.exception;

public class ApiException extends Exception {
}
