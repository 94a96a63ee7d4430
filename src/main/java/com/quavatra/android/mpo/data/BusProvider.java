/*
 * Exposes the DataContext event bus under a second name; both fields hold one object.
 */
package com.quavatra.android.mpo.data;

import com.squareup.otto.Bus;

/**
 * Gives access to the app's one event bus, the same one as {@link DataContext#bus}.
 */
public final class BusProvider {

    public static final Bus bus = DataContext.bus;

    private BusProvider() {
    }
}
