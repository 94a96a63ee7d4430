package com.quavatra.android.brivel.base.function;

/**
 * Single-argument callback that returns nothing.
 */
@SuppressWarnings("unused")
public interface Consumer<T> {

    /**
     * This method must be implemented for this functional consumer.
     */
    void accept(T param);
}
