/*
 * Wraps a Throwable; QandoApplication shows a toast and reports it.
 */
package com.quavatra.android.salzburgag.data.event;

public class ErrorEvent {
    public final Throwable error;

    public ErrorEvent(Throwable error) {
        this.error = error;
    }
}
