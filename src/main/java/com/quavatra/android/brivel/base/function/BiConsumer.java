package com.quavatra.android.brivel.base.function;

/**
 * Two-argument callback that returns nothing.
 */
@SuppressWarnings("unused")
public interface BiConsumer<T1, T2> {

    /**
     * This method must be implemented for this functional consumer with two params.
     */
    void accept(T1 param1, T2 param2);
}
