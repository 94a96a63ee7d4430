package com.quavatra.android.salzburgag.error;

//- reported when the payment provider's website cannot be shown
public class PaymentException extends RuntimeException {
    /**
     * Unchecked, so it can be passed to handleSilentException without being declared.
     */
    public PaymentException(String message) {
        super(message);
    }
}
