/*
 * Carries text that QandoApplication reports inside a PaymentException.
 */
package com.quavatra.android.salzburgag.data.event;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
